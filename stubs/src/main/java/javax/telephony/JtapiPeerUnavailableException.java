/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony;

/**
 * Thrown when the named JtapiPeer class cannot be loaded.
 */
public class JtapiPeerUnavailableException extends Exception {

    public JtapiPeerUnavailableException(String s) {
        super(s);
    }
}
