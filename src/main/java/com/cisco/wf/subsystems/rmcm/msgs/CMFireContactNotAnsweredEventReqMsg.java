package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>CMFireContactNotAnsweredEventReqMsg</b> is a message for
 * ESDEventDistribution about a contact that was not answered.
 * 
 * 
 */
public class CMFireContactNotAnsweredEventReqMsg extends CMEventReqMsg {

	/**
	 * 
	 * <p>
	 * 
	 * @param contact
	 *            The contact that was not answered.
	 * @param resource
	 *            The agent that did not answer.
	 * 
	 */
	public CMFireContactNotAnsweredEventReqMsg(Contact contact,
			Object resource, int LoggerId, Date d) {

		// Both the contact and the agent that did not answer go into the base message, with the
		// caller's date as the event time.
		super(CMMsgConsts.MSG_FIRE_NOT_ANSWERED_EVENT_REQ, contact, resource,
				LoggerId, d);
	}
}
