package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * Event fired when a contact joins a queue. The ESD and record ids are stored exactly as passed,
 * with no lookup.
 */
public class ContactQueuedEvent extends ContactEvent {

    /**
     * Constructor.
     * @param source   the Contact.
     * @param esdId    the ESD id.
     * @param recordId the ESD record id.
     * @param type     the contact type.
     */
    public ContactQueuedEvent(Contact source, int esdId, int recordId, int type) {
        this(source, esdId, recordId, type, new Date());
    }

    public ContactQueuedEvent(Contact source, int esdId, int recordId, int type, Date date) {
        this(source, CONTACT_QUEUED, esdId, recordId, type, date);
    }

    // this may be used by a subclass to post a different id
    public ContactQueuedEvent(Contact source, int id, int esdId, int recordId, int type, Date date) {
        super(source, id, type, date);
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

    protected int esdId;
    protected int recordId;
}
