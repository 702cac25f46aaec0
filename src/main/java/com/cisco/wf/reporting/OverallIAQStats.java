package com.cisco.wf.reporting;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Real-time IAQ statistics of the whole system: the ESDs, the logged in resources counted by
 * state, the contacts of the period and their talk and wait durations (milliseconds). Copies are
 * handed to reporting clients, over RMI among others.
 * <p>
 * The ESD, resource and waiting counts describe the present moment; resetStats clears only the
 * totals and durations of the period.
 */
public class OverallIAQStats implements Serializable, Cloneable {

    private int numEsds = 0;

    // logged in resources by state
    private int numLoggedInResources = 0;
    private int numAvailResources = 0;
    private int numUnavailResources = 0;
    private int numInSessionResources = 0;
    private int numSelectedResources = 0;
    private int numWorkResources = 0;

    // contacts of the period
    private long numTotalContacts = 0;
    private long numHandledContacts = 0;
    private long numAbandonedContacts = 0;
    private long numCompletedContacts = 0;
    private long numCompletedHandledContacts = 0;

    // durations of the period
    private long avgTalkDuration = 0;
    private long longestTalkDuration = 0;
    private long avgWaitDuration = 0;
    private long longestWaitDuration = 0;
    private long longestCurrentlyWaitingDuration = 0;

    /** contacts waiting in any ESD: ICD contact id string -> MismatchCounter */
    private Hashtable waitingContacts = new Hashtable();

    public OverallIAQStats() {
    }

    public int getNumEsds() {
        return numEsds;
    }

    public void incrementNumEsds() {
        numEsds++;
    }

    public void decrementNumEsds() {
        // Not checked against 0; each decrement must follow a matching increment, as with the
        // resource counts below.
        numEsds--;
    }

    /* ---------------------------- resources ---------------------------- */

    public int getNumLoggedInResources() {
        return numLoggedInResources;
    }

    public void incrementNumLoggedInResources() {
        numLoggedInResources++;
    }

    public void decrementNumLoggedInResources() {
        numLoggedInResources--;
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

    /* ---------------------------- contacts ----------------------------- */

    public long getNumTotalContacts() {
        return numTotalContacts;
    }

    public void incrementNumTotalContacts() {
        numTotalContacts++;
    }

    /** @return the number of contacts waiting now */
    public long getNumWaitingContacts() {
        // The waiting count is the table size, so a contact counted twice still counts once and no
        // separate counter can drift.
        return waitingContacts.size();
    }

    /**
     * Counts a contact as waiting; a contact already waiting is counted once.
     * @param contactIdStr ICD contact id string of the contact
     * @param contactId ICD contact id of the contact
     */
    public void incrementNumWaitingContacts(String contactIdStr, int contactId) {
        // Keeps an existing entry; a new MismatchCounter here would set its mismatch count back to
        // 0.
        if (!waitingContacts.containsKey(contactIdStr)) {
            waitingContacts.put(contactIdStr, new MismatchCounter(contactId));
        }
    }

    /**
     * Stops counting a contact as waiting; a contact not waiting changes nothing.
     */
    public void decrementNumWaitingContacts(String contactIdStr) {
        // Drops the mismatch count too: a contact counted as waiting again starts at 0.
        waitingContacts.remove(contactIdStr);
    }

    /**
     * @return the waiting contacts: ICD contact id string -> MismatchCounter
     */
    public Hashtable getWaitingContacts() {
        // The live table, not a copy: changes by the caller change these stats.
        return waitingContacts;
    }

    /**
     * @return the ICD contact id strings of the waiting contacts, separated by commas
     */
    public String getWaitingContactsStr() {
        return EsdIAQStats.keysToString(waitingContacts);
    }

    /**
     * Moves a waiting contact to a new contact id string (transfer, transformation), keeping its
     * mismatch count.
     */
    public void replaceWaitingContact(String oldContactIdStr, String newContactIdStr) {
        // The same MismatchCounter object moves to the new key, so its count is kept; an old id
        // that is not waiting adds nothing under the new id.
        Object counter = waitingContacts.remove(oldContactIdStr);
        if (counter != null) {
            waitingContacts.put(newContactIdStr, counter);
        }
    }

    /**
     * @return the number of sync passes the waiting contact was missing from the contact
     * manager, 0 for a contact not waiting
     */
    public int getMismatchCount(String contactIdStr) {
        MismatchCounter mc = (MismatchCounter) waitingContacts.get(contactIdStr);
        // A contact not waiting and one never missed both give 0.
        return (mc == null) ? 0 : mc.getCount();
    }

    public void incrementMismatchCount(String contactIdStr) {
        MismatchCounter mc = (MismatchCounter) waitingContacts.get(contactIdStr);
        // A contact not waiting is ignored.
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

    /* ---------------------------- durations ---------------------------- */

    public long getAvgTalkDuration() {
        return avgTalkDuration;
    }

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

    /**
     * Starts a new reporting period: the contact totals and durations go back to 0, the ESD and
     * resource counts and the waiting contacts stay as they are.
     */
    public synchronized void resetStats() {
        // numEsds, the resource counts and waitingContacts describe the present moment and are
        // kept.
        numTotalContacts = 0;
        numHandledContacts = 0;
        numAbandonedContacts = 0;
        numCompletedContacts = 0;
        numCompletedHandledContacts = 0;
        avgTalkDuration = 0;
        longestTalkDuration = 0;
        avgWaitDuration = 0;
        longestWaitDuration = 0;
        longestCurrentlyWaitingDuration = 0;
    }

    /**
     * @return a copy whose waiting-contacts table is a copy too
     */
    public synchronized Object clone() {
        try {
            // super.clone copies the fields as they are; without the next line both objects would
            // share one table.
            OverallIAQStats copy = (OverallIAQStats) super.clone();
            // Hashtable.clone copies the table but not its entries: the MismatchCounter objects
            // are shared, so an increment on the original shows in the copy.
            copy.waitingContacts = (Hashtable) waitingContacts.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cloneable is implemented, so super.clone does not throw here.
            throw new InternalError(e.toString());
        }
    }
}
