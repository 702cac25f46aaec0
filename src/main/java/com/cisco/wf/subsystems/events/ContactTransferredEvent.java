/*
 * Carries the details of one contact transfer: the final and consult contacts, the original
 * application contact, the transferring and transferred resources, the consult contact's type, the
 * number of parties and a redirect flag. Both constructors pass identifier 16 and the final
 * contact's type to ContactEvent. They differ only in which contact becomes the event source.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

public class ContactTransferredEvent extends ContactEvent
{
	protected Contact finalContact;
	protected Contact consultContact;
	protected com.cisco.contact.Contact originalAppContact;
	protected Object xferringRsrc;
	protected Object xferredRsrc;
	protected int consultContactType;
	protected int numParties;
	protected boolean isRedirectAgentToUnknown;

	public ContactTransferredEvent(
	        Contact finalContact,
	        Contact consultContact,
	        com.cisco.contact.Contact originalAppContact,
	        Object xferringRsrc,
	        Object xferredRsrc,
	        int finalContactType,
	        int consultContactType,
	        int numParties,
	        boolean isRedirectAgentToUnknown,
	        Date date)
	{
	    // Here the consult contact, not the final contact, is the event source. The superclass
	    // still receives finalContactType, while consultContactType is kept only in this class.
	    super(consultContact, 16, finalContactType, date);
	    this.finalContact = finalContact;
	    this.consultContact = consultContact;
	    this.originalAppContact = originalAppContact;
	    this.xferringRsrc = xferringRsrc;
	    this.xferredRsrc = xferredRsrc;
	    this.consultContactType = consultContactType;
	    this.numParties = numParties;
	    this.isRedirectAgentToUnknown = isRedirectAgentToUnknown;
	}

	/** Transfer without a consult contact; the event source is the final contact. */

	public ContactTransferredEvent(
	        Contact finalContact,
	        com.cisco.contact.Contact originalAppContact,
	        Object xferringRsrc,
	        Object xferredRsrc,
	        int finalContactType,
	        int consultContactType,
	        int numParties,
	        boolean isRedirectAgentToUnknown,
	        Date date)
	{
	    // With no consult contact, the final contact is the source and consultContact is null, so
	    // getConsultContact returns null for events built this way.
	    super(finalContact, 16, finalContactType, date);
	    this.finalContact = finalContact;
	    this.consultContact = null;
	    this.originalAppContact = originalAppContact;
	    this.xferringRsrc = xferringRsrc;
	    this.xferredRsrc = xferredRsrc;
	    this.consultContactType = consultContactType;
	    this.numParties = numParties;
	    this.isRedirectAgentToUnknown = isRedirectAgentToUnknown;
	}

	public Contact getConsultContact()
	{
	    return consultContact;
	}

	/**
	 * Returns the final contact even when the four-contact constructor made the consult contact
	 * the event source.
	 */
	public Contact getContact()
	{
	    return finalContact;
	}

	public com.cisco.contact.Contact getOriginalAppContact()
	{
	    return originalAppContact;
	}

	public Object getTransferringResource()
	{
	    return xferringRsrc;
	}

	public Object getTransferredResource()
	{
	    return xferredRsrc;
	}

	/**
	 * Kept here because the superclass only receives the final contact's type.
	 */
	public int getConsultContactType()
	{
	    return consultContactType;
	}

	public int getNumParties()
	{
	    return numParties;
	}

	/** Returns whether this transfer redirected an agent's contact to an unknown party. */
	public boolean getIsRedirectAgentToUnknown()
	{
	    return isRedirectAgentToUnknown;
	}
}
