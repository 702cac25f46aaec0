package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>CMFireContactTransferredEventReqMsg</b> is a message for ESDEventDistribution
 * about the successful consult transfer of an interaction with the resource.
 * 
 * 
 */
public class CMFireContactTransferredEventReqMsg extends CMEventReqMsg {
    /**
     * Unlike the subject, this consult contact is the rmcm Contact imported above, while the
     * original application contact uses the fully named com.cisco.contact type.
     */
    protected Contact consultContact;
    protected com.cisco.contact.Contact originalAppContact;
    protected Object xferredResource;
    protected int    consultContactType;
    protected int    numParties;
    protected boolean  isRedirectAgentToUnknown;

    /**
     * 
     * <p>
     * @param finalContact   The subject of the event (the final Contact after the transfer).
     * @param consultContact The extra parameter (the consult Contact, before the transfer)
     * @param xferringResource   The resource of the event (the transferring resource object).
     * @param xferredResource   The resource that was transferred to.
     * @param finalContactType The type of the final contact.
     * @param consultContactType The type of contact that the agent was consulting with before transfer.
     * @param numParties    The number of parties on the final contact.
     * @param isRedirectAgentToUnknown -- if true, then the agent does not really know the party they transferred to.
     */
    public CMFireContactTransferredEventReqMsg(Contact finalContact, 
							   Contact consultContact,
							   com.cisco.contact.Contact originalAppContact,
							   Object  xferringResource, 
							   Object xferredResource, 
							   int finalContactType, 
							   int consultContactType, 
							   int numParties,
							   boolean isRedirectAgentToUnknown,
							   Date d)
    {
        // finalContactType goes into the base slot that other messages fill with LoggerId, and the
        // transferring resource becomes the event resource; the transferred-to resource is kept
        // separately below.
        super(CMMsgConsts.MSG_FIRE_TRANSFERRED_EVENT_REQ, finalContact, xferringResource, finalContactType, d);
        this.consultContact = consultContact;
		this.originalAppContact = originalAppContact;
        this.xferredResource = xferredResource;
        this.consultContactType = consultContactType;
        this.numParties = numParties;
        this.isRedirectAgentToUnknown = isRedirectAgentToUnknown;
    }
    public Contact getConsultContact() { return consultContact; }
    public com.cisco.contact.Contact getOriginalAppContact() { return originalAppContact; }
    /**
     * This returns the resource the call was transferred to; the transferring resource is the base
     * message's resource.
     */
    public Object  getTransferredResource() { return xferredResource; }
    public int     getConsultContactType() { return consultContactType; }
    public int     getNumParties() { return numParties; }
    public boolean  getIsRedirectAgentToUnknown() { return isRedirectAgentToUnknown; }
}
