/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony;

/**
 * A directory number. Call observers added here are added to every call that reaches it.
 */
public interface Address {

    String getName();

    /** The terminals that share this number, or null for an outside number. */
    Terminal[] getTerminals();

    /**
     * In JTAPI this also throws ResourceUnavailableException and MethodNotSupportedException.
     */
    void addObserver(AddressObserver observer);

    void removeObserver(AddressObserver observer);

    void addCallObserver(CallObserver observer);

    void removeCallObserver(CallObserver observer);
}
