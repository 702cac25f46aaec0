package com.cisco.wf.historicalReporting;

import com.cisco.wfframework.engine.reporting.HistoricalRecord;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * Contact Routing Detail Record. 
 *
 */
public class ContactRoutingDetailRecord implements HistoricalRecord {

    /** The session ID that we are describing */
    public BigDecimal  sessionID;

    /** The session sequence number that we are describing */
    public short       sessionSeqNum;

    /** The profile for this session */
    public int         profileID;

    /** Primary CSD ID */
    public int         primaryCSD = -1;

    /** The first CSD ID */
    public int         CSD1 = -1;

    /** The second CSD ID */
    public int         CSD2 = -1;

    /** The third CSD ID */
    public int         CSD3 = -1;

    /** The original priority of the session */
    public byte        origPriority = 0;

    /** The final priority of the session */
    public byte        finalPriority = 0;

    /** The id of the resource group that this session was routed to */
    public short       rsrcGroupID = -1;

    /** Whether the service level was met or not */
    public boolean     metServiceLevel = false;

    /** The total time that the session spent queued */
    public short       queueTime = 0;

    /** This flag, if set, indicates that this session disconnected */
    private boolean    disconnected = false;

    /** The time that a session starts queuing. */
    private long           startQueueTime               = 0;

    /** This is the resource ID of the agent to which this session was most recently queued */
    private int            presentedRsrcID              = 0;

    /** This is the collection of EVERY Enqueue step id that this session passed through, including GoTo's. */
    private Vector         EverQueuedESDIDs             = new Vector();

    /** This is the collection of Enqueue step ids this session is currently queued in.  */
    /** When this list is empty, that means the session will be dequeued from all steps, at which point we write */
    /** the record to the DB. */
    private Vector         currentlyQueuedESDIDs        = new Vector();

    /** This flag, if set, indicates that this session was abandoned from a queue step (Dequeue in script). */
    private boolean        isDequeuedFromStep           = false;
    
    /** This is the startDateTime of the queue step */
    public Timestamp       startDateTime;
    
    /** This is the contactID for this ContactRoutingDetailRecord */
    private int            contactID = -1;
    
    /** This is the serialized String form sessionID for this ContactRoutingDetailRecord. */
    private String         contactIDStr;
    
    /** This flag, if set, indicates that the number of records are mismatched between the CCDR and the CRDR.
     **/
    private boolean        mismatch = false;

    /**
     * Constructor
     * @param sessionID
     * @param sessionSeqNum
     */
    public ContactRoutingDetailRecord(long sessionID, short sessionSeqNum, int profileID, int contactID,
                                      String contactIDStr) {
        this.sessionID = BigDecimal.valueOf(sessionID);
        this.sessionSeqNum = sessionSeqNum;
        this.profileID = profileID;
        this.contactID = contactID;
        this.contactIDStr = contactIDStr;
    }

    public void setProfileID(int profileID) {
        this.profileID = profileID;
    }

    public void setSessionID(long sessionID) {
        this.sessionID = BigDecimal.valueOf(sessionID);
    }

    public void setSessionSeqNum(short sessionSeqNum) {
        this.sessionSeqNum = sessionSeqNum;
    }

    public long getSessionID() {
        return sessionID.longValue();
    }

    public short getSessionSeqNum() {
        return sessionSeqNum;
    }

    public void setPrimaryCSD(int primaryCSD) {
        this.primaryCSD = primaryCSD;
    }

    public int getPrimaryCSD() {
        return primaryCSD;
    }

    /**
     * Stores the record ID in the first of CSD1, CSD2 and CSD3 that is not yet set.
     * Once all three are set, further IDs are ignored.
     * @param   recordID - Queue Step Index
     */
    public void setRecordID(int recordID) {
        // -1 marks an empty slot, so a recordID of -1 leaves the slot empty and the next call
        // fills it again.
        if (CSD1 == -1) {
            CSD1 = recordID;
        } else if (CSD2 == -1) {
            CSD2 = recordID;
        } else if (CSD3 == -1) {
            CSD3 = recordID;
        }
    }

    /*
     * Handle with GoTo step, in this case, the same SS will
     * be queued to the same step again.
     */
    public void setCSDID(int csd) {
        // Both lists skip duplicates, so re-entering the same step through a GoTo adds nothing.
        // The ever-queued list keeps the step after a dequeue, while the current list loses it.
        Integer i = new Integer(csd);
        if (!EverQueuedESDIDs.contains(i))
            EverQueuedESDIDs.addElement(i);

        if (!currentlyQueuedESDIDs.contains(i))
            currentlyQueuedESDIDs.addElement(i);
    }

    /**
     * Returns the steps in first-queued order, with duplicates already removed by setCSDID.
     */
    public int[] getCSDIDs() {
        int size = this.EverQueuedESDIDs.size();
        int csds[] = new int[size];
        for (int i = 0; i < size; i++) {
            Integer integer = (Integer) EverQueuedESDIDs.elementAt(i);
            csds[i] = integer.intValue();
        }
        return csds;
    }

    /*
     * Removes this csd ID from the steps the session is
     * currently queued in, and checks whether this dequeue
     * is the last one, meaning the session has been
     * dequeued from all queue steps.
     */
    public boolean isDequeuedFromAll(int csdID) {
        // A csdID that is not currently queued changes nothing, but the method still reports true
        // when the list is empty. A session never queued therefore counts as dequeued from all
        // steps.
        Integer i = new Integer(csdID);
        if (currentlyQueuedESDIDs.contains(i)) {
            currentlyQueuedESDIDs.removeElement(i);
            // trimToSize only shrinks the backing array and has no effect on membership.
            currentlyQueuedESDIDs.trimToSize();
        }

        return currentlyQueuedESDIDs.isEmpty();
    }

    public void setOrigPriority(byte origPriority) {
        this.origPriority = origPriority;
    }

    public void setFinalPriority(byte finalPriority) {
        this.finalPriority = finalPriority;
    }

    public void setRsrcGroupID(short rsrcGroupID) {
        this.rsrcGroupID = rsrcGroupID;
    }

    public void setServiceLevelMet(boolean metServiceLevel) {
        this.metServiceLevel = metServiceLevel;
    }

    /**
     * This method specifices the start time when session is queued.
     * @param startQueueTime
     */
    public void setStartQueueTime(long startQueueTime) {
        this.startQueueTime = startQueueTime;
    }

    /**
     * Get the start time when session is queued.
     * @return start time when the session queued.
     */
    public long getStartQueueTime() {
        return this.startQueueTime;
    }

    /**
     * This method accumulates the amount of time that this session spent queued
     * @param qt
     */
    public void addQueueTime(short qt) {
        // Short arithmetic wraps silently, so the total turns negative once it passes 32767.
        queueTime += qt;
    }
    
    /**
     * This method sets the queue duration.
     * @param queueTime
     */
    public void setQueueTime(short queueTime) {
        this.queueTime = queueTime;
    }
    
    /**
     * Set the ID of the agent who was presented this session
     *
     * @param presentedRsrcID  The ID of the agent to which this session was most recently queued.
     */
    public void setPresentedRsrcID(int presentedRsrcID) {
        this.presentedRsrcID = presentedRsrcID;
    }

    /**
     * Get the ID of the agent who was presented this session
     *
     * @return  The ID of the agent to which this session was most recently queued.
     */
    public int getPresentedRsrcID() {
        return presentedRsrcID;
    }

    public void setDisconnected() {
        disconnected = true;
    }

    public boolean getDisconnected() {
        return disconnected;
    }

    public void setStartDateTime(Timestamp st) {
        startDateTime = st;
    }

    public Timestamp getStartDateTime() {
        return startDateTime;
    }

    /**
     * This method specifices the session has been dequeued from a queue 
     * step via script execution (abandoned call).
     */
    public void setIsDequeuedFromStep(boolean stepDequeued) {
        isDequeuedFromStep = stepDequeued;
    }
    
    /**
     * This method returns the indicator that a session is dequeued from a queue step.
     * @return boolean
     */
    public boolean getIsDequeuedFromStep() {
        return this.isDequeuedFromStep;
    }
    
    /**
     * Returns the contact ID corresponding to  the SessionID and SessionSeqNum of this object.
     * @return int
     */
    public int getContactID() {
        return contactID;
    }

    public void setContactID(int contactID) {
        this.contactID = contactID;
    }

    /**
     * Returns the Serialized String sessionID corresponding to sessionID
     * and SessionSeqNum of this object. 
     * @return String
     */
    public String getContactIDStr() {
        return contactIDStr;
    }

    /**
     * sets the Serialized String sessionID corresponding to sessionID
     * and SessionSeqNum of this object. 
     * @param contactIDStr
     */
    public void setContactIDStr(String contactIDStr) {
        this.contactIDStr = contactIDStr;
    }
    
    public void setMismatch() {
        this.mismatch = true;
    }

    public boolean getMismatch() {
        return mismatch;
    }

    /**
     * Returns the string representation of this Contact Routing Detail Record
     * @return String
     */
    public String toString() {
        // The disconnected, presented resource, dequeue and mismatch flags, as well as
        // contactIDStr, are left out of this text.
        return new String("CRDR: sessionID=" + sessionID + ", sessionSeqNum=" + sessionSeqNum + ", contactID=" + contactID + 
                          " ,startDateTime=" + startDateTime + 
                          ", profileID=" + profileID + ", primaryCSD=" + primaryCSD + ", CSD1=" + CSD1 + ", CSD2=" + CSD2 + 
                          ", CSD3=" + CSD3 + ", origPriority=" + origPriority +
                          ", finalPriority=" + finalPriority + ", rsrcGroupID=" + rsrcGroupID + ", metServiceLevel=" + metServiceLevel + 
                          ", queueTime=" + queueTime);
    }

}
