package com.cisco.Ged188.io;

import java.util.Hashtable;

/**
 * Describes a <code>CloseConf</code> message.
 *
 */
public class CRACTICloseConf extends CRACTIInvokeMessage {
	/**
	 * Package-private empty form. invokeId is -1, set by the superclass.
	 */
	CRACTICloseConf() {
	}

	CRACTICloseConf(final CRACTIMessageHeader mhdr,
			final CRACTIInputStream in) throws java.io.IOException {
		super(mhdr, in);
	}

	/**
	 * Construct a <code>CRACTICloseConf</code> message as a reply to the
	 * given <code>CRACTICloseReq</code> message.
	 * 
	 * @param msg
	 *            the request message
	 */
	public CRACTICloseConf(final CRACTICloseReq msg) {
		// Copies the request's invoke id so the confirmation can be matched to its close request.
		super(
				new CRACTIMessageHeader(CLOSE_CONF),
				((CRACTIInvokeMessage) msg).invokeId);
	}

	/**
	 * Construct a <code>CRACTICloseConf</code> with the given invoke id.
	 * 
	 * @param invokeId
	 *            the invoke id
	 */
	public CRACTICloseConf(final long invokeId) {
		super(
				new CRACTIMessageHeader(CLOSE_CONF), invokeId);
	}

	/**
	 * Returns a string representation of this message
	 * 
	 * @return a string representation of this message
	 */
	public String paramString() {
		return super.paramString();
	}

	/**
	 * The table must hold "invokeid" as a string in the range 0 to 0xffffffff. A missing key or
	 * bad number throws.
	 */
	public CRACTICloseConf(Hashtable hshParams) {
		this(Long.parseLong((String) hshParams.get("invokeid")));
	}

	public Hashtable getParams() {
		Hashtable h = new java.util.Hashtable(10);
		h.put(new String("invokeid"), Long.toString(invokeId));
		return h;
	}
}
