package com.cisco.Ged188.io;

import java.util.Hashtable;

/**
 * Describes a <code>CloseReq</code> message.
 *
 */
public class CRACTICloseReq extends CRACTIInvokeMessage {
	/**
	 * The status code is sent on the wire as an unsigned 32-bit value, written after the invoke
	 * id.
	 */
	public final int status;

	CRACTICloseReq() {
		status = -1;
	}

	CRACTICloseReq(final CRACTIMessageHeader mhdr,
			final CRACTIInputStream in) throws java.io.IOException {
		super(mhdr, in);
		// Read after the invoke id, which the superclass reads first. writeMSG writes them in the
		// same order.
		status = in.readUINT();
	}

	/**
	 * Construct a <code>CRACTICloseReq</code> message with the invoke id of
	 * the given message.
	 * 
	 * @param msg
	 *            the message whose invoke id is used
	 * @param status
	 *            the status code
	 */
	public CRACTICloseReq(final CRACTIInvokeMessage msg, final int status) {
		// Reuses the invoke id of msg. msg must not be null.
		super(new CRACTIMessageHeader(CLOSE_REQ),
				msg);
		this.status = status;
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
		sb.append(",status=");
		// Shows the symbolic name from STATUS_CODE instead of the raw number.
		sb.append(CRACTIMessageConstants.STATUS_CODE.toString(status));
		return sb.toString();
	}

	/**
	 * Construct a <code>CRACTICloseReq</code> with the given invoke id.
	 * 
	 * @param invokeId
	 *            the invoke id
	 * @param status
	 *            the status code
	 */
	public CRACTICloseReq(final long invokeId, final int status) {
		super(new CRACTIMessageHeader(CLOSE_REQ),
				invokeId);
		this.status = status;
	}

	/**
	 * Construct a <code>CRACTICloseReq</code> from a parameter table.
	 * 
	 * @param hshParams
	 *            the parameter table
	 */
	public CRACTICloseReq(Hashtable hshParams) {
		// Needs the "invokeid" and "status" keys, each as a numeric string. A missing or
		// non-numeric entry throws NumberFormatException.
		this(Long.parseLong((String) hshParams.get("invokeid")), Integer
				.parseInt((String) hshParams.get("status")));
	}

	/**
	 * Returns a parameter table representing this IO construct
	 * 
	 * @return the parameter table
	 */
	public Hashtable getParams() {
		Hashtable h = new java.util.Hashtable(10);
		h.put(new String("invokeid"), Long.toString(invokeId));
		h.put(new String("status"), Integer.toString(status));
		return h;
	}
}
