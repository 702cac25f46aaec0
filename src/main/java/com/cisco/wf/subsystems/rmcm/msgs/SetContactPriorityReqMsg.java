package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

/** 
 * Allows an application to set the priority of a
 * given contact.
 */
public class SetContactPriorityReqMsg extends CMReqMsg {
	private int newPriority;
	
	/**
	 * Construct a Request to change the priority of a contact.
	 * 
	 * @param contact the contact whose priority changes
	 * @param newPriority the new priority
	 */
	public SetContactPriorityReqMsg(Contact contact, int newPriority) {
        // Message ID 25 with an ESD ID of -1, since a priority change targets no destination.
        super(CMMsgConsts.MSG_SET_PRIORITY_REQ, contact, -1);
        this.newPriority = newPriority;
	}
	
	/** @return the new priority */
	public int getNewPriority () {
		return newPriority;
	}
}
