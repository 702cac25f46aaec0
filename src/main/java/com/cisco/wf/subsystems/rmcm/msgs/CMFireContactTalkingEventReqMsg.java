package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>CMFireContactTalkingEventReqMsg</b> is a message for ESDEventDistribution
 * about the connection of a call to an agent.
 * 
 * 
 */
public class CMFireContactTalkingEventReqMsg extends CMEventReqMsg {

	/**
	 * 
	 * <p>
	 * 
	 * @param contact
	 *            The ID of the connecting call.
	 * @param resource
	 *            The ID of the connecting agent.
	 * 
	 */
	public CMFireContactTalkingEventReqMsg(Contact contact, Object resource,
			int LoggerId, Date d) {

		// The connecting agent is passed as the event resource, and the caller's date is the event
		// time.
		super(CMMsgConsts.MSG_FIRE_TALKING_EVENT_REQ, contact, resource,
				LoggerId, d);
	}
}
