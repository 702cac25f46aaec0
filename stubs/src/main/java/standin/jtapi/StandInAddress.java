/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import java.util.Vector;

import javax.telephony.AddressObserver;
import javax.telephony.CallObserver;
import javax.telephony.InvalidArgumentException;
import javax.telephony.Terminal;

import com.cisco.jtapi.extensions.CiscoAddress;

/**
 * A directory number: a route point, a CTI port or a phone provisioned on the server (each with
 * one terminal of the same name), or an outside number calling in (no terminal).
 * A device is in service while the driver leaves it available; a CTI port also only while its
 * media terminal is registered.
 */
public class StandInAddress implements CiscoAddress {

    static final int ROUTE_POINT = 1;
    static final int CTI_PORT    = 2;
    static final int PHONE       = 3;
    static final int OUTSIDE     = 4;

    final CallControlServer server;
    private final String name;
    final int kind;
    final StandInTerminal terminal;
    boolean available = true;
    boolean messageWaiting = false;
    /** The connections of this address that are still parties of their calls. */
    final Vector connections = new Vector();
    final Vector observers = new Vector();
    final Vector callObservers = new Vector();

    StandInAddress(CallControlServer server, String name, int kind) {
        this.server = server;
        this.name = name;
        this.kind = kind;
        if (kind == CTI_PORT) {
            terminal = new StandInMediaTerminal(this);
        } else if (kind == OUTSIDE) {
            terminal = null;
        } else {
            terminal = new StandInTerminal(this);
        }
    }

    public String getName() {
        return name;
    }

    public Terminal[] getTerminals() {
        return terminal == null ? null : new Terminal[] {terminal};
    }

    public int getState() {
        synchronized (server) {
            return isInService() ? IN_SERVICE : OUT_OF_SERVICE;
        }
    }

    boolean isInService() {
        return available && (kind != CTI_PORT || ((StandInMediaTerminal) terminal).registered);
    }

    /** A CTI port takes one call at a time. */
    boolean isBusy() {
        return kind == CTI_PORT && !connections.isEmpty();
    }

    public void setMessageWaiting(String destination, boolean enable)
        throws InvalidArgumentException {
        synchronized (server) {
            StandInAddress target = server.lookup(destination);
            if (target == null) {
                throw new InvalidArgumentException("no address " + destination);
            }
            target.messageWaiting = enable;
        }
    }

    public void addObserver(AddressObserver observer) {
        synchronized (server) {
            if (!observers.contains(observer)) {
                observers.addElement(observer);
            }
        }
    }

    /**
     * Removing an observer sends it nothing in this stub, whereas JTAPI delivers
     * AddrObservationEndedEv as its last event.
     */
    public void removeObserver(AddressObserver observer) {
        synchronized (server) {
            observers.removeElement(observer);
        }
    }

    /**
     * Calls already at this address do not gain the observer here; JTAPI adds it to them.
     */
    public void addCallObserver(CallObserver observer) {
        synchronized (server) {
            if (!callObservers.contains(observer)) {
                callObservers.addElement(observer);
            }
        }
    }

    public void removeCallObserver(CallObserver observer) {
        synchronized (server) {
            callObservers.removeElement(observer);
        }
    }

    /**
     * Sends the in-service or out-of-service event to the CiscoAddressObservers when the service
     * state differs from wasInService. A device going out of service drops its calls.
     */
    void serviceChanged(boolean wasInService) {
        boolean inService = isInService();
        if (inService == wasInService) {
            return;
        }
        if (!inService) {
            StandInConnection[] live = new StandInConnection[connections.size()];
            connections.copyInto(live);
            for (int i = 0; i < live.length; i++) {
                live[i].drop();
            }
        }
        server.deliverAddressEvent(this, new StandInAddrEv(
            inService ? StandInAddrEv.IN_SERVICE_ID : StandInAddrEv.OUT_OF_SERVICE_ID, this));
    }

    public String toString() {
        return name;
    }
}
