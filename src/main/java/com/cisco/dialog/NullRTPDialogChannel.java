/*
 * Provides a placeholder RTP dialog channel that ignores DTMF and destinations, offers no input
 * properties and refuses to create dialog objects, yet still binds UDP sockets for a requested
 * source. setSource opens one socket on the source port and another on the next port up for RTCP,
 * and stopSource closes both. Both methods are synchronized, so the socket fields change together.
 */
package com.cisco.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.channel.DynamicChannel;

import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * <code>NullRTPDialogChannel</code> is a stub implementation for
 * initialization purpose only.
 */
public class NullRTPDialogChannel extends RTPDialogChannel implements DynamicChannel {
    private DatagramSocket	sockRTP = null;
    private DatagramSocket	sockRTCP = null;
    private int			numRTP = -1;

    ////////////////////////////////////
    //
    // Constructor
    //
    ///////////////////////////////////

    public NullRTPDialogChannel() {
	super("Null RTP Dialog Channel", -1);
	setState(Channel.IDLE);
    }

    ////////////////////////////////////
    //
    // DialogChannel overriding methods
    //
    ///////////////////////////////////

    protected final void		receiveDTMF(String digits) {}

    protected final void		setDestination(RTPProperties.Output destination) {}
    protected final void		muteDestination() {}
    protected synchronized void	setSource(RTPProperties.Input source) {
	// A null source fails here with NullPointerException before any socket is touched.
	int i = source.getPort();
	if (numRTP == i && sockRTP != null) return;
	// Closes the sockets of any earlier source before binding, so a new port does not leave the
	// old ones open.
	stopSource();
	try {
	    // Example: a source on port 16384 binds RTP to 16384 and RTCP to 16385; a SocketException
	    // from either bind is swallowed.
	    sockRTP = new DatagramSocket(i);
	    sockRTCP = new DatagramSocket(i + 1);
	} catch (SocketException se) {
	}
    }

    protected synchronized void	stopSource() {
	if (sockRTP != null) {
	    sockRTP.close();
	    sockRTP = null;
	}
	if (sockRTCP != null) {
	    sockRTCP.close();
	    sockRTCP = null;
	}
	numRTP = -1;
    }

    /**
     * Returns an empty array rather than null, so callers can iterate without a null check.
     */
    protected final RTPProperties.Input[]	getProperties() {
	return new RTPProperties.Input[0];
    }

    protected final DialogObject	createObject(Class clazz) throws ApplicationException {
	throw new ChannelUnsupportedException(clazz.getName() + " is not supported");
    }

    public final boolean	isASRSupported() {
	return false;
    }
}
