package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>CMFireContactRejectedEventReqMsg</b> is a message for ESDEventDistribution
 * about the rejection of a contact before any resource was assigned.
 * 
 * 
 */
public class CMFireContactRejectedEventReqMsg extends CMEventReqMsg {

	/**
	 * 
	 * <p>
	 * 
	 * @param contact
	 *            The contact that was rejected.
	 * 
	 */
	public CMFireContactRejectedEventReqMsg(Contact contact, int LoggerId,
			Date d) {

		// A rejection happens before any resource is assigned, so the resource slot is always
		// null.
		super(CMMsgConsts.MSG_FIRE_REJECTED_EVENT_REQ, contact, null,
				LoggerId, d);
	}
}
