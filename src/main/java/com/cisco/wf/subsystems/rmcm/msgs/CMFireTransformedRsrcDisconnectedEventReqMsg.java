package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>CMFireTransformedRsrcDisconnectedEventReqMsg</b> is a message for
 * ESDEventDistribution about the resource disconnects from a contact
 * 
 * 
 */
public class CMFireTransformedRsrcDisconnectedEventReqMsg extends CMEventReqMsg {
	protected int oldICDContactID;
	protected String oldICDContactIDStr;

	/**
	 * 
	 * <p>
	 * 
	 * @param contact
	 *            The contact that is connected to the agent.
	 * @param res
	 *            The agent assigned to this contact.
	 * @param oldId
	 *            The previous id of the contact
	 * @param oldIdStr
	 *            The previous id string of the contact
	 */
	public CMFireTransformedRsrcDisconnectedEventReqMsg(Contact contact,
			Object res, int LoggerId, int oldId, String oldIdStr, Date d) {

		// This id constant has no FIRE_ in its name, unlike the other fired events; it has the
		// value 36.
		super(CMMsgConsts.MSG_TRANSFORMED_RSRC_DISCONNECTED_EVENT_REQ,
				contact, res, LoggerId, d);
		this.oldICDContactID = oldId;
		this.oldICDContactIDStr = oldIdStr;
	}

	/**
	 * @return The contact's previous id
	 */
	public int getOldICDContactID() {
		return oldICDContactID;
	}

	public String getOldICDContactIDStr() {
		return oldICDContactIDStr;
	}

}
