package com.cisco.dialog;

/**
 * A secure wrapper for restricted access to RTPPort.<br>
 *
 * This class is used for bridging the com.cisco.dialog.RTPPortManager
 * and com.cisco.dialog.RTPPort classes in a tight manner by using the
 * secure constructor of RTPPort after successfully registering an RTP
 * port manager and using this bridge instance.
 */
public final class RTPPortBridge {

    /**
     * Package-private, so a bridge can be obtained only through RTPPortManager.setManager.
     */
    RTPPortBridge() {
    }

    public final RTPPort newInstance(int port) {
	return new RTPPort(port);
    }

}
