/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 call control events); made by
 * standin.jtapi.
 */
package javax.telephony.callcontrol.events;

import javax.telephony.Connection;
import standin.jtapi.StandInCallEv;

/**
 * The connection is DISCONNECTED (call control).
 */
public class CallCtlConnDisconnectedEv extends StandInCallEv implements CallCtlConnEv {

    public static final int ID = 205;

    /**
     * JTAPI declares this event as an interface; here it is a class.
     */
    public CallCtlConnDisconnectedEv(int cause, int callControlCause, Connection source) {
        super(ID, cause, callControlCause, source);
    }
}
