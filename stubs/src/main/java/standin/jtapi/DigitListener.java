/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import javax.telephony.TerminalConnection;

/**
 * Hook of the stand-in (no JTAPI type): where the digits the far end presses arrive. A media
 * device stand-in adds one to the terminal of its CTI port (StandInTerminal.addDigitListener).
 */
public interface DigitListener {

    /**
     * Called on the delivery thread, after the events that came before the key presses.
     *
     * @param terminalConnection the talking terminal connection of the listening terminal
     * @param digits the DTMF keys pressed, in order
     */
    void digitsPressed(TerminalConnection terminalConnection, String digits);
}
