/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony;

/**
 * The relation between a connection and one terminal.
 */
public interface TerminalConnection {

    int IDLE    = 64;
    int RINGING = 65;
    int ACTIVE  = 67;
    int DROPPED = 68;

    int getState();

    Terminal getTerminal();

    Connection getConnection();

    /** Answers a RINGING terminal connection. */
    void answer() throws InvalidStateException;
}
