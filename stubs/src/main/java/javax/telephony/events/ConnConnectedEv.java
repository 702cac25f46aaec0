/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); made by standin.jtapi.
 */
package javax.telephony.events;

import javax.telephony.Connection;
import standin.jtapi.StandInCallEv;

/**
 * The connection is CONNECTED.
 */
public class ConnConnectedEv extends StandInCallEv implements ConnEv {

    public static final int ID = 105;

    /**
     * In JTAPI 1.2 ConnConnectedEv is an interface; this stub makes it a constructible class.
     */
    public ConnConnectedEv(int cause, Connection source) {
        super(ID, cause, cause, source);
    }
}
