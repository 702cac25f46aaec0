package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>DequeueContactReqMsg</b> is a message for removing a call from a queue.
 * 
 * 
 */
public class DequeueContactReqMsg extends CMReqMsg {
	private boolean allESDs;
	private int reasonCode;
	private int type;
	private Date date;

	/**
	 * 
	 * <p>
	 * 
	 * @param contact
	 *            The call to dequeue.
	 * @param ESDid
	 *            The ESD id.
	 * @param allESDs
	 *            If True, dequeue from all ESDs where this call is queued.
	 * @param type
	 *            The type of call that was queued.
	 * 
	 */
	public DequeueContactReqMsg(Contact contact, int ESDid, boolean allESDs,
			int reasonCode, int type, Date d) {

		// With allESDs set, the contact is removed from every ESD it is queued in, not only the
		// given ESDid.
		super(CMMsgConsts.MSG_DEQUEUE_REQ, contact, ESDid);
		this.allESDs = allESDs;
		this.reasonCode = reasonCode;
		this.type = type;
		date = d;
	}

	public boolean isDequeueAll() {

		return allESDs;
	}

	public int getReasonCode() {

		return reasonCode;
	}

	public int getContactType() {

		return type;
	}

	public Date getDate() {
		return date ;
	}
}
