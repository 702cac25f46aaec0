/*
 * Represents one RTP port number. Allocation, release and the payload list are delegated to a
 * single process-wide RTPPortManager that is registered once. The static methods throw
 * IllegalStateException until a manager is set. The RTCP port is the RTP port plus one, so 5004
 * gives 5005.
 */
package com.cisco.dialog;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A managed RTP port instance.
 */
public final class RTPPort {
    private static RTPPortManager manager = null;

    /**
     * A second registration throws. Passing null leaves the manager unset, so a later call can
     * still register one.
     */
    static final void setManager(RTPPortManager manager) throws SecurityException {
	if (RTPPort.manager != null) {
	    throw new SecurityException("RTP port manager is already defined");
	}
	RTPPort.manager = manager;
    }

    private static final RTPPortManager getManager() {
	if (manager == null) {
	    throw new IllegalStateException("RTP port manager is not initialized");
	}
	return manager;
    }

    public static final RTPPort getPort(boolean reception) {
	return getManager().getPort(reception);
    }

    public static int[] getRTPPayload() {
	return getManager().getRTPPayload();
    }

    //////////////////

    private final int port;

    RTPPort(int port) {
	this.port = port;
    }

    public final int getRTPPort() {
	return port;
    }

    public final int getRTCPPort() {
	return port + 1;
    }

    /**
     * Returns the local host address rather than a per-port address, and turns a lookup failure
     * into an Error carrying its message.
     */
    public final InetAddress getInetAddress() {
	try {
	    return InetAddress.getLocalHost();
	} catch (UnknownHostException uhe) {
	    throw new Error(uhe.getMessage());
	}
    }

    public void release() {
	getManager().release(this);
    }

}
