/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony;

/**
 * A device (route point, CTI port, phone). Call observers added here are added to every call that
 * reaches it.
 */
public interface Terminal {

    String getName();

    Address[] getAddresses();

    void addObserver(TerminalObserver observer);

    void removeObserver(TerminalObserver observer);

    void addCallObserver(CallObserver observer);

    void removeCallObserver(CallObserver observer);
}
