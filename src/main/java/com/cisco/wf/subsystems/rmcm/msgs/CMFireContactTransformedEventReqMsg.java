package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>CMFireContactTransformedEventReqMsg</b> is a message for ESDEventDistribution
 * about the transformation of a contact into a new contact.
 * 
 * 
 */
public class CMFireContactTransformedEventReqMsg extends CMEventReqMsg {
	protected int oldICDContactID;
	protected String oldICDContactIDStr;

	/**
	 * 
	 * <p>
	 * 
	 * @param source
	 *            The subject of the event (the contact after the
	 *            transformation).
	 * @param rsrc
	 *            The resource of the event.
	 * @param oldId
	 *            The previous id of the contact
	 * @param oldIdStr
	 *            The previous id string of the contact
	 */
	public CMFireContactTransformedEventReqMsg(Contact source, Object rsrc,
			int LoggerId, int oldId, String oldIdStr, Date d) {
		// The base holds the new contact, while the previous ids are kept here so receivers can
		// link the new contact to the old one.
		super(CMMsgConsts.MSG_FIRE_TRANSFORMED_EVENT_REQ, source, rsrc,
				LoggerId, d);
		oldICDContactID = oldId;
		oldICDContactIDStr = oldIdStr;
	}

	public int getOldICDContactID() {
		return oldICDContactID;
	}

	public String getOldICDContactIDStr() {
		return oldICDContactIDStr;
	}

}
