/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import javax.telephony.Terminal;
import javax.telephony.events.TermEv;

/**
 * Base of the terminal events (the media events of a CTI port).
 */
public class StandInTermEv extends StandInEv implements TermEv {

    private final Terminal terminal;

    protected StandInTermEv(int id, Terminal terminal) {
        super(id, CAUSE_NORMAL);
        this.terminal = terminal;
    }

    public Terminal getTerminal() {
        return terminal;
    }
}
