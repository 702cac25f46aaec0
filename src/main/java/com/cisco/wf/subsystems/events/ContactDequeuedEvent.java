package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/** Indicates that Contact has left an ESD.
 */
public class ContactDequeuedEvent extends ContactEvent {

    /**
     * Constructor.
     * @param source   the Contact.
     * @param esdId    the ESD id.
     * @param recordId the ESD record id.
     * @param type     the contact type.
     */
    public ContactDequeuedEvent(Contact source, int esdId, int recordId, int type) {
        this(source, esdId, recordId, type, new Date());
    } 

    /**
     * The ESD and record ids are stored as given. Unlike ContactNotAnsweredEvent, this class does
     * not look them up from the contact's selected ESD.
     */
    public ContactDequeuedEvent(Contact source, int esdId, int recordId, int type, Date date) {
        super(source, CONTACT_DEQUEUED, type, date);
        this.esdId = esdId;
        this.recordId = recordId;
    }

    /** Returns the ESD Id. */
    public int getESDId() {
        return esdId;
    }

    /** Returns the ESD record Id. */
    public int getRecordId() {
        return recordId;
    }

    private int esdId;
    private int recordId;
}
