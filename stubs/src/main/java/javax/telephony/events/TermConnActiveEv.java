/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); made by standin.jtapi.
 */
package javax.telephony.events;

import javax.telephony.TerminalConnection;
import standin.jtapi.StandInCallEv;

/**
 * The terminal connection is ACTIVE.
 */
public class TermConnActiveEv extends StandInCallEv implements TermConnEv {

    public static final int ID = 115;

    /**
     * In JTAPI 1.2 TermConnActiveEv is an interface; this stub makes it a constructible class.
     */
    public TermConnActiveEv(int cause, TerminalConnection source) {
        super(ID, cause, cause, source);
    }
}
