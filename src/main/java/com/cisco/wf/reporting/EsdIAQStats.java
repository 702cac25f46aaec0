package com.cisco.wf.reporting;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Real-time IAQ statistics of one ESD (CSQ): the resources of the ESD counted by state, the
 * contacts it was offered and their talk and wait durations (milliseconds). Copies are handed to
 * reporting clients, over RMI among others.
 * <p>
 * The resource and waiting counts describe the present moment; resetStats clears only the
 * totals and durations of the period.
 */
public class EsdIAQStats implements Serializable, Cloneable {

    /**
     * Counts here are set and changed by callers; this class computes no averages or totals
     * itself.
     */
    private int esdId;
    private String esdName;
    /** ids (String) of the resources of the ESD */
    private Vector resourceIds;

    // resources of the ESD by state
    private int numResources = 0;
    private int numAvailResources = 0;
    private int numUnavailResources = 0;
    private int numInSessionResources = 0;
    private int numSelectedResources = 0;
    private int numWorkResources = 0;

    // contacts of the period
    private long numTotalContacts = 0;
    private long numHandledContacts = 0;
    private long numAbandonedContacts = 0;
    private long numDequeuedContacts = 0;
    private long numCompletedContacts = 0;
    private long numCompletedHandledContacts = 0;
    private long numTotalHandledContacts = 0;

    // durations of the period
    private long avgTalkDuration = 0;
    private long longestTalkDuration = 0;
    private long avgWaitDuration = 0;
    private long longestWaitDuration = 0;
    private long longestCurrentlyWaitingDuration = 0;
    /**
     * The averages and longest durations are set from outside; this class keeps only the last
     * value set.
     */
    private long avgCallHandlingDuration = 0;

    /** contacts queued to this ESD and not completed here: contact id (Integer) -> the same Integer */
    private Hashtable associatedContacts = new Hashtable();
    /** contacts waiting in this ESD: ICD contact id string -> MismatchCounter */
    private Hashtable waitingContacts = new Hashtable();

    /**
     * @param esdId id of the ESD
     * @param esdName name of the ESD
     * @param resourceIds ids (String) of its resources
     */
    public EsdIAQStats(int esdId, String esdName, Vector resourceIds) {
        this.esdId = esdId;
        this.esdName = esdName;
        // resourceIds is never null: both the constructor and setResourceIds put an empty Vector
        // in place of null, and clone relies on this.
        this.resourceIds = (resourceIds == null) ? new Vector() : resourceIds;
    }

    public int getEsdId() {
        return esdId;
    }

    public String getEsdName() {
        return esdName;
    }

    public void setEsdName(String esdName) {
        this.esdName = esdName;
    }

    public Vector getResourceIds() {
        // Returns the live Vector, not a copy; changes to it change this object.
        return resourceIds;
    }

    public void setResourceIds(Vector resourceIds) {
        this.resourceIds = (resourceIds == null) ? new Vector() : resourceIds;
    }

    /* ---------------------------- resources ---------------------------- */

    /** @return the number of logged in resources of the ESD */
    public int getNumResources() {
        return numResources;
    }

    public void setNumResources(int numResources) {
        this.numResources = numResources;
    }

    public void incrementNumResources() {
        numResources++;
    }

    public void decrementNumResources() {
        // The resource counts have no lower bound, so each decrement must match an earlier
        // increment or the count can go below 0.
        numResources--;
    }

    public int getNumAvailResources() {
        return numAvailResources;
    }

    public void incrementNumAvailResources() {
        numAvailResources++;
    }

    public void decrementNumAvailResources() {
        numAvailResources--;
    }

    public int getNumUnavailResources() {
        return numUnavailResources;
    }

    public void incrementNumUnavailResources() {
        numUnavailResources++;
    }

    public void decrementNumUnavailResources() {
        numUnavailResources--;
    }

    public int getNumInSessionResources() {
        return numInSessionResources;
    }

    public void incrementNumInSessionResources() {
        numInSessionResources++;
    }

    public void decrementNumInSessionResources() {
        numInSessionResources--;
    }

    public int getNumSelectedResources() {
        return numSelectedResources;
    }

    public void incrementNumSelectedResources() {
        numSelectedResources++;
    }

    public void decrementNumSelectedResources() {
        numSelectedResources--;
    }

    public int getNumWorkResources() {
        return numWorkResources;
    }

    public void incrementNumWorkResources() {
        numWorkResources++;
    }

    public void decrementNumWorkResources() {
        numWorkResources--;
    }

    /**
     * @return the resources busy with contacts: in session, in work and selected (reserved)
     */
    public int getNumWorkingResources() {
        // Available and unavailable resources are not counted. For example, 2 in session, 1 in
        // work and 1 selected give 4.
        return numInSessionResources + numWorkResources + numSelectedResources;
    }

    /* ---------------------------- contacts ----------------------------- */

    public long getNumTotalContacts() {
        return numTotalContacts;
    }

    public void incrementNumTotalContacts() {
        numTotalContacts++;
    }

    /** @return the number of contacts waiting in the ESD now */
    public long getNumWaitingContacts() {
        // Taken from the table size, so a contact counted twice still counts once and the number
        // never goes below 0.
        return waitingContacts.size();
    }

    /**
     * Counts a contact as waiting; a contact already waiting is counted once.
     * @param contactIdStr ICD contact id string of the contact
     * @param contactId ICD contact id of the contact
     */
    public void incrementNumWaitingContacts(String contactIdStr, int contactId) {
        // Repeating the call for a waiting contact keeps its existing counter and mismatch count.
        if (!waitingContacts.containsKey(contactIdStr)) {
            waitingContacts.put(contactIdStr, new MismatchCounter(contactId));
        }
    }

    /**
     * Stops counting a contact as waiting; a contact not waiting changes nothing.
     */
    public void decrementNumWaitingContacts(String contactIdStr) {
        waitingContacts.remove(contactIdStr);
    }

    /**
     * @return the waiting contacts: ICD contact id string -> MismatchCounter
     */
    public Hashtable getWaitingContacts() {
        // The live table, so changes made by the caller affect this object.
        return waitingContacts;
    }

    /**
     * @return the ICD contact id strings of the waiting contacts, separated by commas
     */
    public String getWaitingContactsStr() {
        // The order is the table's enumeration order, which is not fixed.
        return keysToString(waitingContacts);
    }

    /**
     * Moves a waiting contact to a new contact id string (transfer, transformation), keeping its
     * mismatch count.
     */
    public void replaceWaitingContact(String oldContactIdStr, String newContactIdStr) {
        // If the old id is not waiting, nothing is added under the new id.
        Object counter = waitingContacts.remove(oldContactIdStr);
        if (counter != null) {
            waitingContacts.put(newContactIdStr, counter);
        }
    }

    /**
     * @return the number of sync passes the waiting contact was missing from the contact
     * manager, 0 for a contact not waiting here
     */
    public int getMismatchCount(String contactIdStr) {
        MismatchCounter mc = (MismatchCounter) waitingContacts.get(contactIdStr);
        // A contact that is not waiting reports 0.
        return (mc == null) ? 0 : mc.getCount();
    }

    public void incrementMismatchCount(String contactIdStr) {
        MismatchCounter mc = (MismatchCounter) waitingContacts.get(contactIdStr);
        // No counter is created for a contact that is not waiting.
        if (mc != null) {
            mc.increment();
        }
    }

    public long getNumHandledContacts() {
        return numHandledContacts;
    }

    public void incrementNumHandledContacts() {
        numHandledContacts++;
    }

    public long getNumAbandonedContacts() {
        return numAbandonedContacts;
    }

    public void incrementNumAbandonedContacts() {
        numAbandonedContacts++;
    }

    public long getNumDequeuedContacts() {
        return numDequeuedContacts;
    }

    public void incrementNumDequeuedContacts() {
        numDequeuedContacts++;
    }

    /**
     * Unbounded like the resource counts, so this can go below 0.
     */
    public void decrementNumDequeuedContacts() {
        numDequeuedContacts--;
    }

    public long getNumCompletedContacts() {
        return numCompletedContacts;
    }

    public void incrementNumCompletedContacts() {
        numCompletedContacts++;
    }

    public long getNumCompletedHandledContacts() {
        return numCompletedHandledContacts;
    }

    public void incrementNumCompletedHandledContacts() {
        numCompletedHandledContacts++;
    }

    /** @return the contacts whose handling time went into the average call handling duration */
    public long getNumTotalHandledContacts() {
        return numTotalHandledContacts;
    }

    public void incrementNumTotalHandledContacts() {
        numTotalHandledContacts++;
    }

    /* ------------------------ associated contacts ----------------------- */

    public void addAssociatedContact(int contactId) {
        // The key and value are the same Integer; the table is used as a set of contact ids.
        Integer id = new Integer(contactId);
        associatedContacts.put(id, id);
    }

    public void removeAssociatedContact(int contactId) {
        associatedContacts.remove(new Integer(contactId));
    }

    public boolean isContactAssociated(int contactId) {
        return associatedContacts.containsKey(new Integer(contactId));
    }

    /**
     * @return the associated contacts: contact id (Integer) -> the same Integer
     */
    public Hashtable getAssociatedContacts() {
        return associatedContacts;
    }

    /* ---------------------------- durations ---------------------------- */

    public long getAvgTalkDuration() {
        return avgTalkDuration;
    }

    /**
     * Milliseconds, like every duration in this class.
     */
    public void setAvgTalkDuration(long avgTalkDuration) {
        this.avgTalkDuration = avgTalkDuration;
    }

    public long getLongestTalkDuration() {
        return longestTalkDuration;
    }

    public void setLongestTalkDuration(long longestTalkDuration) {
        this.longestTalkDuration = longestTalkDuration;
    }

    public long getAvgWaitDuration() {
        return avgWaitDuration;
    }

    public void setAvgWaitDuration(long avgWaitDuration) {
        this.avgWaitDuration = avgWaitDuration;
    }

    public long getLongestWaitDuration() {
        return longestWaitDuration;
    }

    public void setLongestWaitDuration(long longestWaitDuration) {
        this.longestWaitDuration = longestWaitDuration;
    }

    public long getLongestCurrentlyWaitingDuration() {
        return longestCurrentlyWaitingDuration;
    }

    public void setLongestCurrentlyWaitingDuration(long longestCurrentlyWaitingDuration) {
        this.longestCurrentlyWaitingDuration = longestCurrentlyWaitingDuration;
    }

    public long getAvgCallHandlingDuration() {
        return avgCallHandlingDuration;
    }

    public void setAvgCallHandlingDuration(long avgCallHandlingDuration) {
        this.avgCallHandlingDuration = avgCallHandlingDuration;
    }

    /**
     * Starts a new reporting period: the contact totals and durations go back to 0, the
     * resource counts and the waiting and associated contacts stay as they are.
     */
    public synchronized void resetStats() {
        // The tables and resource counts are left as they are, because they describe the present
        // moment rather than the period.
        numTotalContacts = 0;
        numHandledContacts = 0;
        numAbandonedContacts = 0;
        numDequeuedContacts = 0;
        numCompletedContacts = 0;
        numCompletedHandledContacts = 0;
        numTotalHandledContacts = 0;
        avgTalkDuration = 0;
        longestTalkDuration = 0;
        avgWaitDuration = 0;
        longestWaitDuration = 0;
        longestCurrentlyWaitingDuration = 0;
        avgCallHandlingDuration = 0;
    }

    /**
     * @return a copy whose tables and resource list are copies too
     */
    public synchronized Object clone() {
        try {
            // super.clone copies every primitive count and duration.
            EsdIAQStats copy = (EsdIAQStats) super.clone();
            copy.resourceIds = (Vector) resourceIds.clone();
            copy.associatedContacts = (Hashtable) associatedContacts.clone();
            // Hashtable.clone is shallow, so the copy shares the MismatchCounter objects: a
            // mismatch increment on this object also shows in earlier copies.
            copy.waitingContacts = (Hashtable) waitingContacts.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }

    /**
     * Joins the keys with commas and no trailing comma, for example "12,7"; an empty table gives
     * an empty string.
     */
    static String keysToString(Hashtable table) {
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = table.keys(); e.hasMoreElements(); ) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(e.nextElement());
        }
        return sb.toString();
    }
}
