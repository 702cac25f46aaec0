package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>CMFireContactDisconnectedEventReqMsg</b> is a message for
 * ESDEventDistribution about the disconnection of a call.
 * 
 * 
 */
public class CMFireContactDisconnectedEventReqMsg extends CMEventReqMsg {

	/**
	 * 
	 * <p>
	 * 
	 * @param contact
	 *            The ID of the disconnected call.
	 * @param resource
	 *            The ID of the disconnected agent.
	 * 
	 */
	public CMFireContactDisconnectedEventReqMsg(Contact contact,
			Object resource, int LoggerId) {

		// This form stamps the event with the current time at construction, so the time reflects
		// when the message was built, not when the disconnect happened.
		super(CMMsgConsts.MSG_FIRE_DISCONNECTED_EVENT_REQ, contact, resource,
				LoggerId, new Date());
	}

	public CMFireContactDisconnectedEventReqMsg(Contact contact,
			Object resource, int LoggerId, Date date) {

		// Use this form when the disconnect time is already known, so the event carries that time
		// instead of the build time.
		super(CMMsgConsts.MSG_FIRE_DISCONNECTED_EVENT_REQ, contact, resource,
				LoggerId, date);
	}
}
