/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import javax.telephony.Address;
import javax.telephony.events.AddrEv;

/**
 * An address event; the stand-in sends the vendor's in-service and out-of-service ids.
 */
public class StandInAddrEv extends StandInEv implements AddrEv {

    /** A device came into service (registered, or put back by the driver). */
    public static final int IN_SERVICE_ID = 1073750018;
    /** A device went out of service. */
    public static final int OUT_OF_SERVICE_ID = 1073750019;

    private final Address address;

    StandInAddrEv(int id, Address address) {
        super(id, CAUSE_NORMAL);
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}
