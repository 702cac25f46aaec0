package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>CMFireContactCreatedEventReqMsg</b> is a message for ESDEventDistribution
 * about the creation of this contact
 * 
 * 
 */
public class CMFireContactCreatedEventReqMsg extends CMEventReqMsg {

	/**
	 * 
	 * <p>
	 * 
	 * @param contact
	 *            The contact that was created.
	 * 
	 */
	public CMFireContactCreatedEventReqMsg(Contact contact, int LoggerId,
			Date d) {

		// Created events carry no resource, so the base gets null in its place; the event time is
		// supplied by the caller, not taken at construction.
		super(CMMsgConsts.MSG_FIRE_CREATED_EVENT_REQ, contact, null, LoggerId,
				d);
	}
}
