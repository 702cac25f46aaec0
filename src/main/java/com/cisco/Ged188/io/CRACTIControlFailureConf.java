package com.cisco.Ged188.io;

import java.util.Hashtable;

/**
 * Describes a <code>ControlFailureConf</code> message.
 *
 */
public class CRACTIControlFailureConf extends CRACTIInvokeMessage {
	/**
	 * failureCode is an unsigned 16-bit value on the wire and errorCode an unsigned 32-bit value.
	 * They are written in that order after the invoke id.
	 */
	public final int failureCode;
	public final int errorCode;

	CRACTIControlFailureConf() {
		failureCode = -1;
		errorCode = -1;
	}

	/**
	 * The field order here must stay the same as in writeMSG: invoke id, then failureCode, then
	 * errorCode.
	 */
	public CRACTIControlFailureConf(final CRACTIMessageHeader mhdr,
			final CRACTIInputStream in) throws java.io.IOException {
		super(mhdr, in);
		failureCode = in.readUSHORT();
		errorCode = in.readUINT();
	}

	/**
	 * Construct a CRACTIControlFailureConf message.
	 * 
	 * @param invokeID
	 *            the invoke ID of the corresponding <code>Req</code> message
	 * @param failureCode
	 *            failure code for <code>Req</code> message
	 * @param errorCode
	 *            error code for <code>Req</code> message
	 */
	public CRACTIControlFailureConf(final long invokeID,
			final int failureCode, final int errorCode) {
		super(new CRACTIMessageHeader(CONTROL_FAILURE_CONF), invokeID);
		this.failureCode = failureCode;
		this.errorCode = errorCode;
	}

	/**
	 * Construct a CRACTIControlFailureConf message.
	 * 
	 * @param msg
	 *            the message whose invoke ID is used
	 * @param failureCode
	 *            failure code for <code>Req</code> message
	 * @param errorCode
	 *            error code for <code>Req</code> message
	 */
	public CRACTIControlFailureConf(final CRACTIInvokeMessage msg,
			final int failureCode, final int errorCode) {
		// Takes the invoke id from the message being answered, so the failure can be matched to
		// its request.
		super(new CRACTIMessageHeader(CONTROL_FAILURE_CONF), msg);
		this.failureCode = failureCode;
		this.errorCode = errorCode;
	}

	/**
	 * Needs "invokeid", "failurecode" and "errorcode" as numeric strings. These are the same keys
	 * getParams produces.
	 */
	public CRACTIControlFailureConf(Hashtable parmTable) {
		this(Long.parseLong((String) parmTable.get("invokeid")), Integer
				.parseInt((String) parmTable.get("failurecode")), Integer
				.parseInt((String) parmTable.get("errorcode")));
	}

	public Hashtable getParams() {
		Hashtable h = new java.util.Hashtable(10);
		h.put(new String("invokeid"), Long.toString(invokeId));
		// failureCode is formatted as a long, but the decimal text is the same one
		// Integer.toString would give, so it parses back with parseInt.
		h.put(new String("failurecode"), Long.toString(failureCode));
		h.put(new String("errorcode"), Integer.toString(errorCode));
		return h;
	}

	public void writeMSG(final CRACTIOutputStream out)
			throws java.io.IOException {
		super.writeMSG(out);
		out.writeUSHORT(failureCode);
		out.writeUINT(errorCode);
	}

	/**
	 * Returns a string representation of this message
	 * 
	 * @return a string representation of this message
	 */
	public String paramString() {
		final StringBuffer sb = new StringBuffer();
		sb.append(super.paramString());
		sb.append(",failureCode=");
		sb.append(CRACTIMessageConstants.FAILURE_CODE.toString(failureCode));
		sb.append(",errorCode=");
		sb.append(errorCode);
		return sb.toString();
	}
}
