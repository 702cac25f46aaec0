package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

/** 
 * Request message for a transformed queued contact, carrying
 * the contact type.
 */
public class TransformedQueueContactReqMsg extends
		com.cisco.wf.subsystems.rmcm.msgs.CMReqMsg {
	private int type;

	/** 
	 * Constructor 
	 * @param contact the contact object
	 * @param esdID the destination esdID
	 * @param type the contact type
	 */
	public TransformedQueueContactReqMsg(Contact contact, int esdID, int type) {
		// Message ID 35. The esdID passed to the base class is the destination, unlike
		// SetContactPriorityReqMsg, which passes -1.
		super(CMMsgConsts.MSG_TRANSFORMED_QUEUE_REQ, contact, esdID);
		this.type = type;
	}

	/** Get the contact type */
	public int getContactType() {
		return type;
	}
}
