package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>CMFireContactHeldEventReqMsg</b> is a message for ESDEventDistribution
 * about a held call.
 * 
 * 
 */
public class CMFireContactHeldEventReqMsg extends CMEventReqMsg {

	/**
	 * 
	 * <p>
	 * 
	 * @param contact
	 *            The ID of the held call.
	 * @param resource
	 *            The ID of the agent whose calls were held.
	 * 
	 */
	public CMFireContactHeldEventReqMsg(Contact contact, Object resource,
			int LoggerId, Date date) {

		// The caller supplies both the agent whose call was held and the event time; nothing here
		// checks either for null.
		super(CMMsgConsts.MSG_FIRE_HELD_EVENT_REQ, contact, resource, LoggerId,
				date);
	}
}
