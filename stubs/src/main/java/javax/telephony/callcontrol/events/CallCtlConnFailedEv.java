/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 call control events); made by
 * standin.jtapi.
 */
package javax.telephony.callcontrol.events;

import javax.telephony.Connection;
import standin.jtapi.StandInCallEv;

/**
 * The connection FAILED (call control).
 */
public class CallCtlConnFailedEv extends StandInCallEv implements CallCtlConnEv {

    public static final int ID = 207;

    /**
     * JTAPI declares this event as an interface; here it is a class.
     */
    public CallCtlConnFailedEv(int cause, int callControlCause, Connection source) {
        super(ID, cause, callControlCause, source);
    }
}
