/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony;

/**
 * Thrown when a provider cannot be opened.
 */
public class ProviderUnavailableException extends RuntimeException {

    public ProviderUnavailableException(String s) {
        super(s);
    }
}
