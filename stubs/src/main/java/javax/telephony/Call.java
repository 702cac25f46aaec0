/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony;

/**
 * A call: the connections of its parties.
 */
public interface Call {

    int IDLE    = 32;
    int ACTIVE  = 33;
    int INVALID = 34;

    int getState();

    /** The connections still part of the call, or null when there are none. */
    Connection[] getConnections();

    /**
     * Places this IDLE call from origaddr (on terminal origterm) to dialedDigits. A call that is
     * still IDLE when connect fails becomes INVALID.
     */
    Connection[] connect(Terminal origterm, Address origaddr, String dialedDigits)
        throws InvalidArgumentException, InvalidPartyException, InvalidStateException;

    void addObserver(CallObserver observer);

    void removeObserver(CallObserver observer);
}
