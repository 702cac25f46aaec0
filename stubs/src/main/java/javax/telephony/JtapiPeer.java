/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony;

/**
 * Entry point of a JTAPI implementation: opens providers.
 */
public interface JtapiPeer {

    /**
     * @param providerString "server;login=user;passwd=password"; the stand-in keeps the server part as name
     */
    Provider getProvider(String providerString);
}
