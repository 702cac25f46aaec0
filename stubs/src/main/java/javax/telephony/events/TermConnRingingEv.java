/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); made by standin.jtapi.
 */
package javax.telephony.events;

import javax.telephony.TerminalConnection;
import standin.jtapi.StandInCallEv;

/**
 * The terminal connection is RINGING.
 */
public class TermConnRingingEv extends StandInCallEv implements TermConnEv {

    public static final int ID = 119;

    /**
     * In JTAPI 1.2 TermConnRingingEv is an interface; this stub makes it a constructible class.
     */
    public TermConnRingingEv(int cause, TerminalConnection source) {
        super(ID, cause, cause, source);
    }
}
