/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony;

/**
 * The relation between a call and one address.
 */
public interface Connection {

    int IDLE         = 48;
    int INPROGRESS   = 49;
    int ALERTING     = 50;
    int CONNECTED    = 51;
    int DISCONNECTED = 52;
    int FAILED       = 53;

    int getState();

    Call getCall();

    Address getAddress();

    /** The terminal connections of this connection, or null for an outside number. */
    TerminalConnection[] getTerminalConnections();

    /** Drops this party from the call; a call left with one party ends. */
    void disconnect() throws InvalidStateException;
}
