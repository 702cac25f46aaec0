/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony;

/**
 * Loads a JtapiPeer by class name; null or "" gives the stand-in's peer.
 */
public class JtapiPeerFactory {

    private static final String DEFAULT_PEER = "standin.jtapi.StandInPeer";

    private JtapiPeerFactory() {
    }

    public static synchronized JtapiPeer getJtapiPeer(String jtapiPeerName)
        throws JtapiPeerUnavailableException {
        String name = (jtapiPeerName == null || jtapiPeerName.length() == 0)
            ? DEFAULT_PEER : jtapiPeerName;
        try {
            return (JtapiPeer) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new JtapiPeerUnavailableException("JtapiPeer " + name + " unavailable: " + e);
        }
    }
}
