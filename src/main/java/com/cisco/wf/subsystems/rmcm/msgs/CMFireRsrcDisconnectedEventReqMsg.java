package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>CMFireRsrcDisconnectedEventReqMsg</b> is a message for
 * ESDEventDistribution about the resource disconnects from a contact
 * 
 * 
 */
public class CMFireRsrcDisconnectedEventReqMsg extends CMEventReqMsg {

	/**
	 * 
	 * <p>
	 * 
	 * @param contact
	 *            The contact that is connected to the agent.
	 * @param res
	 *            The agent assigned to this contact.
	 * 
	 */
	public CMFireRsrcDisconnectedEventReqMsg(Contact contact, Object res,
			int LoggerId, Date d) {

		super(CMMsgConsts.MSG_FIRE_RSRC_DISCONNECTED_EVENT_REQ, contact, res,
				LoggerId, d);
	}
}
