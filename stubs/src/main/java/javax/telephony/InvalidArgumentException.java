/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony;

/**
 * Thrown when an argument is null or names nothing the provider knows.
 */
public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String s) {
        super(s);
    }
}
