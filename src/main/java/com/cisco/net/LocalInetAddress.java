/*
 * Caches the machine's local address on first call: the local host's IP text is resolved again by
 * name, and the plain local address is kept if that lookup fails.
 */
package com.cisco.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class LocalInetAddress {

    static private InetAddress localHost = null;

    private LocalInetAddress() {}

    static public final InetAddress getLocalHost()
	throws UnknownHostException {
	if (localHost == null) {
	    InetAddress localAddress = InetAddress.getLocalHost();
	    try {
		localHost =
		    InetAddress.getByName(localAddress.getHostAddress());
	    } catch (UnknownHostException ex) {
		localHost = localAddress;
	    }
	}
	return localHost;
    }
}
