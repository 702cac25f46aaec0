/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 call control events); made by
 * standin.jtapi.
 */
package javax.telephony.callcontrol.events;

import javax.telephony.TerminalConnection;
import standin.jtapi.StandInCallEv;

/**
 * The terminal connection is DROPPED (call control).
 */
public class CallCtlTermConnDroppedEv extends StandInCallEv implements CallCtlTermConnEv {

    public static final int ID = 215;

    /**
     * In JTAPI 1.2 CallCtlTermConnDroppedEv is an interface; this stub makes it a class anyone can
     * construct.
     */
    public CallCtlTermConnDroppedEv(int cause, int callControlCause, TerminalConnection source) {
        super(ID, cause, callControlCause, source);
    }
}
