package com.cisco.Ged188.io;

import java.util.Hashtable;

/**
 * Describes a <code>HeartbeatConf</code> message.
 *
 */
public class CRACTIHeartbeatConf extends CRACTIInvokeMessage {
	/**
	 * Package-private empty form. invokeId is -1.
	 */
	CRACTIHeartbeatConf() {
	}

	CRACTIHeartbeatConf(final CRACTIMessageHeader mhdr,
			final CRACTIInputStream in) throws java.io.IOException {
		super(mhdr, in);
	}

	/**
	 * Construct a <code>CRACTIHeartbeatConf</code> message
	 * 
	 * @param msg
	 *            the corresponding <code>HeartbeatReq</code> message
	 */
	public CRACTIHeartbeatConf(final CRACTIHeartbeatReq msg) {
		// Echoes the invoke id of the heartbeat request, so the sender can match this reply to the
		// request.
		super(new CRACTIMessageHeader(HEARTBEAT_CONF),
				((CRACTIInvokeMessage) msg).invokeId);
	}

	/**
	 * Construct a CRACTIHeartbeatConf with the given invoke ID.
	 * 
	 * @param invokeId
	 *            the invoke ID
	 */
	public CRACTIHeartbeatConf(final long invokeId) {
		super(new CRACTIMessageHeader(HEARTBEAT_CONF), invokeId);
	}

	/**
	 * The table must contain "invokeid" as a number from 0 to 0xffffffff. Otherwise parsing or the
	 * superclass range check throws.
	 */
	public CRACTIHeartbeatConf(Hashtable hshParams) {
		this(Long.parseLong((String) hshParams.get("invokeid")));
	}

	public Hashtable getParams() {
		Hashtable h = new java.util.Hashtable(10);
		h.put(new String("invokeid"), Long.toString(invokeId));
		return h;
	}

	/**
	 * Only the header and invoke id are written. A heartbeat confirmation carries no body of its
	 * own.
	 */
	public void writeMSG(final CRACTIOutputStream out)
			throws java.io.IOException {
		super.writeMSG(out);
	}

	/**
	 * Returns a string representation of this message
	 * 
	 * @return a string representation of this message
	 */
	public String paramString() {
		final StringBuffer sb = new StringBuffer();
		sb.append(super.paramString());
		return sb.toString();
	}
}
