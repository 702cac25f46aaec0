package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>CMFireContactTransformedDisconnectedEventReqMsg</b> is a message for
 * ESDEventDistribution about the disconnection of a transformed contact,
 * carrying the contact's previous id.
 * 
 */
public class CMFireContactTransformedDisconnectedEventReqMsg extends CMEventReqMsg {
    /**
     * The old numeric and string ids are stored separately and both are caller supplied; nothing
     * keeps the two consistent with each other.
     */
    protected int oldICDContactID;
    protected String oldICDContactIDStr;

    /**
     * 
     * <p>
     * @param contact    The subject of the event (the disconnected contact).
     * @param res        The resource that disconnected.
     * @param oldId      The previous id of the contact
     * @param oldIdStr   The previous id string of the contact.
     */
    public CMFireContactTransformedDisconnectedEventReqMsg(Contact contact, Object res, int LoggerId,
														   int oldId, String oldIdStr)
    {
		// This form stamps the current time at construction, so the event time is when the message
		// was built.
		super(CMMsgConsts.MSG_FIRE_TRANSFORMED_DISCONNECTED_EVENT_REQ, 
		      contact, res, LoggerId, new java.util.Date());
		this.oldICDContactID    = oldId;
		this.oldICDContactIDStr = oldIdStr;
    }
    /**
     * 
     * <p>
     * @param contact    The subject of the event (the disconnected contact).
     * @param res        The resource that disconnected.
     * @param oldId      The previous id of the contact
     * @param oldIdStr   The previous id string of the contact.
     * @param d when disconnect was sent.
     */
    public CMFireContactTransformedDisconnectedEventReqMsg(Contact contact,
														   Object res,
														   int LoggerId,
														   int oldId, 
														   String oldIdStr,
														   Date d)
    {
		// Use this form to carry an already known disconnect time instead of the build time.
		super(CMMsgConsts.MSG_FIRE_TRANSFORMED_DISCONNECTED_EVENT_REQ, 
		      contact, res, LoggerId, d);
		this.oldICDContactID = oldId;
		this.oldICDContactIDStr = oldIdStr;
    }
    /**
     * @return        The contact's previous id
     */
    public int getOldICDContactID() { return oldICDContactID; }
    public String getOldICDContactIDStr() { return oldICDContactIDStr; }

} // CMFireContactTransformedDisconnectedEventReqMsg
