package com.cisco.wf.reporting;

import java.io.Serializable;

/**
 * Entry of a waiting-contacts table (see EsdIAQStats.getWaitingContacts()): the ICD contact id of
 * a waiting contact and the number of consecutive sync passes in which the contact was waiting
 * here but no longer in the contact manager.
 */
public final class MismatchCounter implements Serializable {

    /**
     * Kept with the count, so an entry moved to a new key still has its numeric id.
     */
    private int contactId;
    private int count;

    /**
     * @param contactId the ICD contact id of the waiting contact
     */
    public MismatchCounter(int contactId) {
        this.contactId = contactId;
        // no mismatch seen yet
        this.count = 0;
    }

    public int getContactId() {
        return contactId;
    }

    public int getCount() {
        return count;
    }

    public void increment() {
        // Once per sync pass in which the contact is missing; nothing here resets it, only
        // dropping the entry does.
        count++;
    }
}
