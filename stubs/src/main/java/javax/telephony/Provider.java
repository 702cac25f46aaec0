/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony;

/**
 * The application's view of the call-control server: its addresses and the calls it creates.
 */
public interface Provider {

    int IN_SERVICE     = 16;
    int OUT_OF_SERVICE = 17;
    int SHUTDOWN       = 18;

    int getState();

    /** The address of a device in the provider's domain (route point, CTI port, phone). */
    Address getAddress(String number) throws InvalidArgumentException;

    /** A new call in the IDLE state. */
    Call createCall() throws InvalidStateException;

    void addObserver(ProviderObserver observer);

    void removeObserver(ProviderObserver observer);

    void shutdown();
}
