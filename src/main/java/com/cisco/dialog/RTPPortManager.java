/*
 * Base class for port managers. setManager registers the given instance with RTPPort, which allows
 * this only once, and returns a bridge whose newInstance builds RTPPort objects.
 */
package com.cisco.dialog;

/**
 * A Real Time Protocol port manager.
 */
public abstract class RTPPortManager {

    public RTPPortManager() {}

    protected static final RTPPortBridge setManager(RTPPortManager manager) throws SecurityException {
	RTPPort.setManager(manager);
	return new RTPPortBridge();
    }

    public abstract RTPPort getPort(boolean reception);
    public abstract void release(RTPPort port);

    public abstract int[] getRTPPayload();

}
