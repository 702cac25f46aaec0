/*
 * Records that a contact was conferenced, carrying the original and consult contacts, the two
 * resources and the party count. The consult contact is the event source handed to ContactEvent,
 * so getConsultContact reads it back through the superclass. getContact is overridden to return
 * the original contact instead. The contact type given to the superclass is the original
 * contact's, so getContactType and getConsultContactType describe different contacts.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

public class ContactConferencedEvent extends ContactEvent {
    protected Contact finalContact;
    protected Object conferencingRsrc;
    protected Object conferencedRsrc;
    protected int consultContactType;
    protected int numParties;

    public ContactConferencedEvent(Contact originalContact, Contact consultContact,
                                  Object conferencingRsrc, Object conferencedRsrc,
                                  int originalContactType, int consultContactType,
                                  int numParties) {
        this(originalContact, consultContact, conferencingRsrc, conferencedRsrc, originalContactType, consultContactType, numParties, new Date());
    }

    public ContactConferencedEvent(Contact originalContact, Contact consultContact, Object conferencingRsrc, Object conferencedRsrc, int originalContactType, int consultContactType, int numParties, Date date) {
        // Because the consult contact is the source, code that calls getSource directly sees the
        // consult contact, not the one getContact returns.
        super(consultContact, CONTACT_CONFERENCED, originalContactType, date);
        this.finalContact = originalContact;
        this.conferencingRsrc = conferencingRsrc;
        this.conferencedRsrc = conferencedRsrc;
        this.consultContactType = consultContactType;
        this.numParties = numParties;
    }

    public Contact getConsultContact() {
        return super.getContact();
    }

    public Contact getContact() {
        return this.finalContact;
    }

    public Object getConferencingResource() {
        return conferencingRsrc;
    }

    public Object getConferencedResource() {
        return conferencedRsrc;
    }

    public int getConsultContactType() {
        return consultContactType;
    }

    public int getNumParties() {
        return numParties;
    }
}
