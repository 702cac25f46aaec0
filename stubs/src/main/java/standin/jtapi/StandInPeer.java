/*
 * Stands in for the JTAPI call-control server library: an in-process replacement of the server and
 * of the JTAPI implementation that talks to it.
 */
package standin.jtapi;

import javax.telephony.JtapiPeer;
import javax.telephony.Provider;
import javax.telephony.ProviderUnavailableException;

/**
 * The peer JtapiPeerFactory gives by default: opens providers on CallControlServer.instance().
 */
public class StandInPeer implements JtapiPeer {

    public Provider getProvider(String providerString) {
        if (providerString == null) {
            throw new ProviderUnavailableException("no provider string");
        }
        // Text after the first ';', such as login and password, is ignored; Cisco JTAPI
        // authenticates with them.
        int semi = providerString.indexOf(';');
        String name = semi < 0 ? providerString : providerString.substring(0, semi);
        return CallControlServer.instance().openProvider(name);
    }
}
