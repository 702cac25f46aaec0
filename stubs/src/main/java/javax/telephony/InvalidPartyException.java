/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony;

/**
 * Thrown when a party (originating or destination number) is not valid.
 */
public class InvalidPartyException extends Exception {

    public InvalidPartyException(String s) {
        super(s);
    }
}
