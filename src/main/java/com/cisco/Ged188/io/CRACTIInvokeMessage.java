package com.cisco.Ged188.io;

/**
 * The <code>CRACTIInvokeMessage</code> class describes a CRACTI invoke message,
 * such as an invocation or response message for instance.
 * 
 */
public abstract class CRACTIInvokeMessage extends CRACTIMessage {
	/**
	 * invoke id of this message
	 */
	public final long invokeId;

	CRACTIInvokeMessage() {
		invokeId = -1;
	}

	CRACTIInvokeMessage(final CRACTIMessageHeader mhdr,
			final CRACTIInputStream in) throws java.io.IOException {
		super(mhdr);
		// Read as an unsigned 32-bit value into a long, so ids above 0x7fffffff stay positive.
		invokeId = in.readUINT_L();
	}

	CRACTIInvokeMessage(final CRACTIMessageHeader mhdr,
			final CRACTIInvokeMessage msg) {
		super(mhdr);
		// Without this check a null msg would fail later with a NullPointerException and no clear
		// message.
		if (msg == null)
			throw new IllegalArgumentException("invalid null invoke message");
		invokeId = msg.invokeId;
	}

	/**
	 * Create a CRACTIInvokeMessage with the given invoke id.
	 * 
	 * @param mhdr
	 *            the message header
	 * @param invokeId
	 *            the invoke id, an unsigned 32 bit value
	 */
	CRACTIInvokeMessage(final CRACTIMessageHeader mhdr, final long invokeId) {
		super(mhdr);
		// Invoke ids are unsigned 32-bit values. For example 0xffffffffL (4294967295) is accepted,
		// while -1 or 0x100000000L is rejected.
		if ((invokeId < 0) || (invokeId > 0xffffffffL))
			throw new IllegalArgumentException("invalid invoke ID: " + invokeId);
		this.invokeId = invokeId;
	}

	public void writeMSG(final CRACTIOutputStream out)
			throws java.io.IOException {
		super.writeMSG(out);
		// Written right after the header and before any subclass fields. Subclass readers depend
		// on that position.
		out.writeUINT_L(invokeId);
	}

	/**
	 * Returns a string representation of this message.
	 * 
	 * @return a string representation of this message
	 */
	public String paramString() {
		final StringBuffer sb = new StringBuffer();
		sb.append(super.paramString());
		sb.append(",invokeId=");
		sb.append(invokeId);
		return sb.toString();
	}
}
