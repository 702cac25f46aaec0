package com.cisco.Ged188.io;

import java.util.Hashtable;

/**
 * Describes a <code>FailureConf</code> message.
 *
 */
public class CRACTIFailureConf extends CRACTIInvokeMessage {
	/**
	 * The status code is sent as an unsigned 32-bit value after the invoke id.
	 */
	public final int status;

	CRACTIFailureConf() {
		status = -1;
	}

	public CRACTIFailureConf(final CRACTIMessageHeader mhdr,
			final CRACTIInputStream in) throws java.io.IOException {
		super(mhdr, in);
		status = in.readUINT();
	}

	/**
	 * Construct a CRACTIFailureConf message.
	 * 
	 * @param invokeID
	 *            the invoke ID of the corresponding <code>Req</code> message
	 * @param status
	 *            status for <code>Req</code> message
	 */
	public CRACTIFailureConf(final long invokeID, final int status) {
		// The invoke id must be in the range 0 to 0xffffffff, or the superclass throws
		// IllegalArgumentException.
		super(new CRACTIMessageHeader(FAILURE_CONF),
				invokeID);
		this.status = status;
	}

	/**
	 * Construct a CRACTIFailureConf message.
	 * 
	 * @param msg
	 *            the message whose invoke ID is used
	 * @param status
	 *            status for <code>Req</code> message
	 */
	public CRACTIFailureConf(final CRACTIInvokeMessage msg, final int status) {
		super(new CRACTIMessageHeader(FAILURE_CONF),
				msg);
		this.status = status;
	}

	/**
	 * Reads back the "invokeid" and "status" keys written by getParams. A missing key or a
	 * non-numeric value throws NumberFormatException.
	 */
	public CRACTIFailureConf(Hashtable parmTable) {
		this(Long.parseLong((String) parmTable.get("invokeid")), Integer
				.parseInt((String) parmTable.get("status")));
	}

	public Hashtable getParams() {
		Hashtable h = new java.util.Hashtable(10);
		h.put(new String("invokeid"), Long.toString(invokeId));
		h.put(new String("status"), Integer.toString(status));
		return h;
	}

	public void writeMSG(final CRACTIOutputStream out)
			throws java.io.IOException {
		super.writeMSG(out);
		out.writeUINT(status);
	}

	/**
	 * Returns a string representation of this message
	 * 
	 * @return a string representation of this message
	 */
	public String paramString() {
		final StringBuffer sb = new StringBuffer();
		sb.append(super.paramString());
		// Labelled "statusCode:" with a leading space, unlike the ",status=" used by the other
		// messages.
		sb.append(" statusCode:");
		sb.append(CRACTIMessageConstants.STATUS_CODE.toString(status));
		return sb.toString();
	}
}
