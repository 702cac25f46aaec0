/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); made by standin.jtapi.
 */
package javax.telephony.events;

import javax.telephony.TerminalConnection;
import standin.jtapi.StandInCallEv;

/**
 * The terminal connection is DROPPED.
 */
public class TermConnDroppedEv extends StandInCallEv implements TermConnEv {

    public static final int ID = 117;

    /**
     * In JTAPI 1.2 TermConnDroppedEv is an interface; this stub makes it a constructible class.
     */
    public TermConnDroppedEv(int cause, TerminalConnection source) {
        super(ID, cause, cause, source);
    }
}
