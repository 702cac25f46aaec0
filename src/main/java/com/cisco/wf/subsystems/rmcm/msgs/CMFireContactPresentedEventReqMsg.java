package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.contact.Contact;
import com.cisco.session.Session;

import java.util.Date;

/**
 * <b>CMFireContactPresentedEventReqMsg</b> is a message for ESDEventDistribution
 * about the presenting (ringing) of a contact to a resource.
 * 
 *
 */
public class CMFireContactPresentedEventReqMsg extends CMEventReqMsg {
    /**
     * This file imports com.cisco.contact.Contact, so the unqualified Contact fields below are
     * application contacts; the rmcm Contact must be written out in full.
     */
    protected int contactId;
    protected int seqNum;
    protected boolean isRedirectFromWF;
    protected Contact oldAppContact;
    protected Contact newAppContact;
    protected Session   session;

    /**
     * 
     * <p>
     * @param contact    The subject of the event (the presented contact object).
     * @param res        The resource of the event (the presented resource object).
     * @param contactId  The contact's id.
     * @param seqNum     The sequence number.
     * @param isRedirectFromWF flag indicating a redirect from the workflow.
     */
    public CMFireContactPresentedEventReqMsg(com.cisco.wf.subsystems.rmcm.Contact contact, Object res, int LoggerId,int contactId,
											 int seqNum,boolean isRedirectFromWF, Date d)
    {
        // The short form passes null for the old and new application contacts and the session, so
        // their getters return null for messages built this way.
        this(contact, res, LoggerId, contactId,  seqNum, 
							 isRedirectFromWF, null, null, null, d);
    }

    /**
     * 
     * <p>
     * @param contact    The subject of the event (the presented contact object).
     * @param res        The resource of the event (the presented resource object).
     * @param contactId  The contact's id.
     * @param seqNum     The sequence number.
     * @param isRedirectFromWF flag indicating a redirect from the workflow.
     */
    public CMFireContactPresentedEventReqMsg(com.cisco.wf.subsystems.rmcm.Contact contact, Object res, int LoggerId,
			       int contactId, int seqNum,
			       boolean isRedirectFromWF,
			       Contact oldAppContact,
			       Contact newAppContact,
			       Session session,
			       Date d)
    {
        // Only the subject, resource, logger id and date go to the base; the presented-specific
        // values are kept in this subclass.
        super(CMMsgConsts.MSG_FIRE_PRESENTED_EVENT_REQ, contact, res, LoggerId, d);
        this.contactId = contactId;
        this.seqNum = seqNum;
        this.isRedirectFromWF = isRedirectFromWF;
        this.oldAppContact = oldAppContact;
        this.newAppContact = newAppContact;
        this.session = session;
    }
    public int     getContactId() { return contactId; }
    public int    getSeqNum() { return seqNum; }
    public boolean  getIsRedirectFromWF() { return isRedirectFromWF; }
    public Contact getOldAppContact() { return oldAppContact; }
    public Contact getNewAppContact() { return newAppContact; }
    public Session getSession() { return session; }
}
