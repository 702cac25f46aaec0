package com.cisco.Ged188.io;

import java.util.Hashtable;

/**
 * Describes a <code>HeartbeatReq</code> message.
 *
 */
public class CRACTIHeartbeatReq extends CRACTIInvokeMessage {
	CRACTIHeartbeatReq() {
	}

	CRACTIHeartbeatReq(final CRACTIMessageHeader mhdr,
			final CRACTIInputStream in) throws java.io.IOException {
		super(mhdr, in);
	}

	/**
	 * Construct a <code>CRACTIHeartbeatReq</code> message
	 * 
	 * @param invokeId
	 *            the invoke ID
	 */
	public CRACTIHeartbeatReq(final long invokeId) {
		// The invoke id must be in the range 0 to 0xffffffff, as checked by the superclass.
		super(new CRACTIMessageHeader(HEARTBEAT_REQ), invokeId);
	}

	/**
	 * create a CRACTIHeartbeatReq
	 * 
	 * @param hshParams
	 *            the parameter table
	 */
	public CRACTIHeartbeatReq(Hashtable hshParams) {
		// Calls the superclass directly instead of this(...). The result is the same as the long
		// constructor.
		super(new CRACTIMessageHeader(HEARTBEAT_REQ), Long
				.parseLong((String) hshParams.get("invokeid")));
	}

	/**
	 * Returns a parameter table representing this IO construct.
	 * 
	 * @return the parameter table
	 */
	public Hashtable getParams() {
		Hashtable h = new java.util.Hashtable(10);
		h.put(new String("invokeid"), Long.toString(invokeId));
		return h;
	}

	/**
	 * The body is only the invoke id, which the superclass writes. There are no extra fields.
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
