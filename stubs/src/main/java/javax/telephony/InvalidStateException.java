/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony;

/**
 * Thrown when an object is not in a state that allows the operation.
 */
public class InvalidStateException extends Exception {

    public InvalidStateException(String s) {
        super(s);
    }
}
