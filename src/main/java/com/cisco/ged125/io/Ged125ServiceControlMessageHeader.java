package com.cisco.ged125.io;

/**
 * The <code>Ged125ServiceControlMessageHeader</code> class represents
 * the variable-length subtype-dependent message header leading all
 * <code>GED125ServiceControlMessage</code> fixed- and variable-length
 * fields.
 */
public class Ged125ServiceControlMessageHeader implements Ged125MessageConstants {
	public final int subtype;
	public final int dialogueId;
	public final int sendSeqNo;

	/**
	 * The default <code>Ged125ServiceControlMessageHeader</code> constructor
	 * for internal use only.
	 */
	private Ged125ServiceControlMessageHeader() {
		// -1 marks each field as unset; the public constructors never allow -1 for the subtype.
		this.subtype = -1;
		this.dialogueId = -1;
		this.sendSeqNo = -1;
	}

	/**
	 * An explicit <code>Ged125ServiceControlMessageHeader</code> constructor.
	 * @param subtype the non-negative subtype coded value
	 * @throws IllegalArgumentException if dialogueId or sendSeqNo is neither -1
	 * nor in the inclusive range [0, 2<sup>31</sup> - 1].
	 */
	public Ged125ServiceControlMessageHeader(int subtype, int dialogueId, 
			int sendSeqNo) {
		// The upper bound is always true for an int, so in effect this only rejects negative
		// values other than -1.
		if (!((dialogueId >= 0 && dialogueId <= Integer.MAX_VALUE) 
				|| dialogueId == -1))
			throw new IllegalArgumentException(
				"invalid message dialogue id: "+dialogueId);
		if (!((sendSeqNo >= 0 && sendSeqNo <= Integer.MAX_VALUE) 
				|| sendSeqNo == -1))
			throw new IllegalArgumentException(
				"invalid message send sequence number: "+sendSeqNo);
		// The subtype must be between 1 and 30 inclusive, unlike dialogue id and sequence number,
		// which may also be -1.
		if (!(subtype >= 1 && subtype <= 30))
			throw new IllegalArgumentException(
				"invalid message subype: "+subtype);
		this.subtype = subtype;
		this.dialogueId = dialogueId;
		this.sendSeqNo = sendSeqNo;
	}

	/**
	 * An explicit <code>Ged125ServiceControlMessageHeader</code> constructor.
	 * @param subtype the non-negative subtype coded value
	 */
	public Ged125ServiceControlMessageHeader(int subtype) {
		if (!(subtype >= 1 && subtype <= 30))
			throw new IllegalArgumentException(
				"invalid message subype: "+subtype);
		this.subtype = subtype;
		// A header built from a subtype alone carries no dialogue id or sequence number, and both
		// are left out when printed.
		this.dialogueId = -1;
		this.sendSeqNo = -1;
	}

	/**
	 * An explicit <code>Ged125ServiceControlMessageHeader</code> constructor.
	 * @param subtype the non-negative subtype coded value
	 * @param msg the associated <code>Ged125ServiceControlMessage</code> instance
	 * whose dialogueId and sendSeqNo values are used
	 * @throws IllegalArgumentException if msg is null or subtype is not in the
	 * inclusive range [1, 30]
	 */
	public Ged125ServiceControlMessageHeader(int subtype, 
			Ged125ServiceControlMessage msg) {
		if (msg == null)
			throw new IllegalArgumentException("invalid null service control message");
		if (!(subtype >= 1 && subtype <= 30))
			throw new IllegalArgumentException(
				"invalid message subype: "+subtype);
		this.subtype = subtype;
		// The request's values are copied without checks, since they were checked when that
		// request was built.
		this.dialogueId = msg.schdr.dialogueId;
		this.sendSeqNo = msg.schdr.sendSeqNo;
	}

	/**
	 * An explicit <code>Ged125ServiceControlMessageHeader</code> constructor.
	 * @param subtype the non-negative subtype coded value
	 * @param msg the associated <code>Ged125ServiceControlMessage</code> instance
	 * whose dialogueId value is used
	 * @throws IllegalArgumentException if msg is null, if subtype is not in the
	 * inclusive range [1, 30] or if sendSeqNo is neither -1 nor in the range
	 * [0, Integer.MAX_VALUE]
	 */
	public Ged125ServiceControlMessageHeader(int subtype, 
			Ged125ServiceControlMessage msg, int sendSeqNo) 
	{
		if (msg == null)
			throw new IllegalArgumentException("invalid null service control message");
		if (!((sendSeqNo >= 0 && sendSeqNo <= Integer.MAX_VALUE) 
				|| sendSeqNo == -1))
			throw new IllegalArgumentException(
				"invalid message send sequence number: "+sendSeqNo);
		if (!(subtype >= 1 && subtype <= 30))
			throw new IllegalArgumentException(
				"invalid message subype: "+subtype);
		this.subtype = subtype;
		// Only the dialogue id is taken from the message; the sequence number given here replaces
		// the message's own.
		this.dialogueId = msg.schdr.dialogueId;
		this.sendSeqNo = sendSeqNo;
	}

	/**
	 * {@inheritDoc}
	 * This methods output the subtype and those of its other fields whose
	 * value is not <code>-1</code>.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("SCHDR[");
		buf.append("subtype=").append(subtypeString());
		if(dialogueId != -1) {
			buf.append(", dialogueId=").append(dialogueId);
		}
		if(sendSeqNo != -1) {
			buf.append(", sendSeqNo=").append(sendSeqNo);
		}
		buf.append("]");
		return buf.toString();
	}

	public final String subtypeString() {
		return SCMSG.toString(subtype);
	}
}
