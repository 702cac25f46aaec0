package com.cisco.wf.reporting;

import java.io.Serializable;
import java.util.Vector;
import com.cisco.wf.subsystems.rmcm.Resource;

/**
 * Real-time IAQ statistics of one resource (agent): its state and since when it is in it, the
 * ESDs it belongs to, the contacts connected to it, and the contacts of the period with their
 * talk, hold and work durations (milliseconds). Copies are handed to reporting clients, over RMI
 * among others.
 * <p>
 * States: 1 logged off, 2 not ready, 3 ready, 4 to 7 in session, 8 work, 9 reserved.
 */
public class ResourceIAQStats implements Serializable, Cloneable {

    private String resourceId;
    private String resourceName;

    /**
     * A new resource starts logged off; the constructor's time is when it entered that state.
     */
    private int resourceState = Resource.LOGOFF_STATE;
    private long timeChangedState;
    private long durationInState = 0;
    /** ESD the resource is handling a contact of, -1 for none */
    private int esdId = -1;
    private long startCallHandlingTime = 0;
    private long lastWorkTime = 0;

    /** ids (Integer) of the ESDs of the resource */
    private Vector esdList = new Vector();
    /** ContactConnected of each contact connected to the resource */
    private Vector contactsConnected = new Vector();

    // contacts of the period
    private long numPresentedContacts = 0;
    private long numPresentedAssociatedContacts = 0;
    private long numHandledContacts = 0;
    private long numHandledAssociatedContacts = 0;
    private long numCompletedContacts = 0;

    // durations of the period
    private long avgTalkDuration = 0;
    private long longestTalkDuration = 0;
    private long avgHoldDuration = 0;
    private long longestHoldDuration = 0;
    private long avgWorkDuration = 0;

    /**
     * A new resource is logged off since the given time.
     * @param resourceId id of the resource
     * @param resourceName name of the resource
     * @param time time (milliseconds) the resource was added
     */
    public ResourceIAQStats(String resourceId, String resourceName, long time) {
        this.resourceId = resourceId;
        this.resourceName = resourceName;
        this.timeChangedState = time;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /* ------------------------------ state ------------------------------ */

    public int getResourceState() {
        return resourceState;
    }

    public void setResourceState(int resourceState) {
        this.resourceState = resourceState;
    }

    public long getTimeChangedState() {
        return timeChangedState;
    }

    public void setTimeChangedState(long timeChangedState) {
        this.timeChangedState = timeChangedState;
    }

    public long getDurationInState() {
        return durationInState;
    }

    public void setDurationInState(long durationInState) {
        this.durationInState = durationInState;
    }

    public int getESDID() {
        return esdId;
    }

    public void setESDID(int esdId) {
        this.esdId = esdId;
    }

    public long getStartCallHandlingTime() {
        return startCallHandlingTime;
    }

    public void setStartCallHandlingTime(long startCallHandlingTime) {
        this.startCallHandlingTime = startCallHandlingTime;
    }

    public long getLastWorkTime() {
        return lastWorkTime;
    }

    public void setLastWorkTime(long lastWorkTime) {
        this.lastWorkTime = lastWorkTime;
    }

    /* ------------------------------- ESDs ------------------------------ */

    /** @return the ids (Integer) of the ESDs of the resource */
    public Vector getEsdList() {
        // The live Vector, not a copy: changes by the caller change these stats.
        return esdList;
    }

    public void addEsdToList(Integer esdId) {
        // No duplicate check: an id added twice is listed twice.
        esdList.addElement(esdId);
    }

    public void removeEsdFromList(Integer esdId) {
        // Matches by equals, so any Integer of the same value removes the first such entry.
        esdList.removeElement(esdId);
    }

    /* ------------------------ connected contacts ----------------------- */

    public void addContactConnected(ContactConnected cc) {
        contactsConnected.addElement(cc);
    }

    /**
     * Looked up by the contact id the ContactConnected holds now, which changes when a
     * transfer or transformation gives the contact a new id.
     * @return the ContactConnected of the contact, null when it is not connected here
     */
    public ContactConnected getContactConnected(int contactId) {
        for (int i = 0; i < contactsConnected.size(); i++) {
            ContactConnected cc = (ContactConnected) contactsConnected.elementAt(i);
            // Compares the id the ContactConnected holds now; the first match wins.
            if (cc.getContactId() == contactId) {
                return cc;
            }
        }
        return null;
    }

    public void removeContactConnected(int contactId) {
        ContactConnected cc = getContactConnected(contactId);
        // A contact not connected here changes nothing.
        if (cc != null) {
            contactsConnected.removeElement(cc);
        }
    }

    /* ---------------------------- contacts ----------------------------- */

    public long getNumPresentedContacts() {
        return numPresentedContacts;
    }

    public void incrementNumPresentedContacts() {
        numPresentedContacts++;
    }

    /** contacts presented to the resource and not yet released by it */
    public void incrementNumPresentedAssociatedContacts() {
        numPresentedAssociatedContacts++;
    }

    public void decrementNumPresentedAssociatedContacts() {
        // Not checked against 0; each decrement must follow a matching increment.
        numPresentedAssociatedContacts--;
    }

    public long getNumHandledContacts() {
        return numHandledContacts;
    }

    public void incrementNumHandledContacts() {
        numHandledContacts++;
    }

    /** contacts handled by the resource and not yet released by it */
    public void incrementNumHandledAssociatedContacts() {
        numHandledAssociatedContacts++;
    }

    public void decrementNumHandledAssociatedContacts() {
        numHandledAssociatedContacts--;
    }

    public long getNumCompletedContacts() {
        return numCompletedContacts;
    }

    public void incrementNumCompletedContacts() {
        numCompletedContacts++;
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

    public long getAvgHoldDuration() {
        return avgHoldDuration;
    }

    public void setAvgHoldDuration(long avgHoldDuration) {
        this.avgHoldDuration = avgHoldDuration;
    }

    public long getLongestHoldDuration() {
        return longestHoldDuration;
    }

    public void setLongestHoldDuration(long longestHoldDuration) {
        this.longestHoldDuration = longestHoldDuration;
    }

    public long getAvgWorkDuration() {
        return avgWorkDuration;
    }

    public void setAvgWorkDuration(long avgWorkDuration) {
        this.avgWorkDuration = avgWorkDuration;
    }

    /**
     * @return the average time a contact keeps the resource: talk, hold and after-call work
     */
    public long getAvgHandleDuration() {
        // Sum of the three averages, e.g. talk 120000 + hold 30000 + work 60000 = 210000 ms (3.5
        // minutes).
        return avgTalkDuration + avgHoldDuration + avgWorkDuration;
    }

    /**
     * Starts a new reporting period: the contact totals and durations go back to 0, the state,
     * the ESDs and the connected contacts stay as they are.
     */
    public synchronized void resetStats() {
        // The associated counts are not reset: they count contacts still with the resource, not
        // contacts of the period.
        numPresentedContacts = 0;
        numHandledContacts = 0;
        numCompletedContacts = 0;
        avgTalkDuration = 0;
        longestTalkDuration = 0;
        avgHoldDuration = 0;
        longestHoldDuration = 0;
        avgWorkDuration = 0;
    }

    /**
     * @return a copy whose ESD and connected-contact lists are copies too
     */
    public synchronized Object clone() {
        try {
            ResourceIAQStats copy = (ResourceIAQStats) super.clone();
            // Vector.clone copies the list only; the ContactConnected objects are shared with the
            // original, and the Integers cannot change.
            copy.esdList = (Vector) esdList.clone();
            copy.contactsConnected = (Vector) contactsConnected.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
