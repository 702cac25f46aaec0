/*
 * Holds one agent's connection leg within a contact session as a mutable historical record: the
 * session ID and sequence number, the contact, resource and profile IDs, the start and end
 * timestamps, and the ring, talk, hold and work durations. Alongside these reportable values it
 * carries tracking state that callers drive through setters: stamps for the last talking and held
 * events, for the start of ringing and of work, the current call state, and the disconnect and
 * mismatch flags. The class derives no duration from those stamps itself. Durations change only
 * through their setters and the two increase methods.
 */
package com.cisco.wf.historicalReporting;

import com.cisco.wfframework.engine.reporting.HistoricalRecord;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class AgentConnectionDetailRecord
    implements HistoricalRecord {
    /**
     * Stored as a BigDecimal built from the long given to the constructor or setSessionID, so
     * getSessionID returns that same long exactly.
     */
    public BigDecimal sessionID;
    public short sessionSeqNum;
    public int profileID;
    public int resourceID;
    public Timestamp startDateTime;
    public Timestamp endDateTime;
    public short gmtOffset;
    /**
     * The four duration fields start at zero and are shorts, so each holds at most 32767.
     */
    public short ringTime = 0;
    public short talkTime = 0;
    public short holdTime = 0;
    public short workTime = 0;
    private long startDateTimeMilliSec;
    private long talkDuration;
    private long lastTalkTime;  // time stamp of last talking event
    private long holdDuration;
    private long lastHoldTime; // time stamp of last held event
    private long startRingTime;
    private long startWorkTime;

    private boolean stateEvent = false;
    private boolean disconnected = false;
    /**
     * Starts at 1, which is the value of TALKING. setState stores any int without checking it
     * against the three state constants.
     */
    private int state = 1;
    public static int TALKING = 1;
    public static int HELD = 2;
    public static int RINGING = 3;
    /**
     * One-way flag: setMismatch takes no argument and only sets it to true, and nothing in the
     * class clears it.
     */
    private boolean mismatch = false;
    private int contactID;
    private String contactIDStr;

    public AgentConnectionDetailRecord(long sessionID, short sessionSeqNum, int contactID, 
                                       int resourceID, int profileID, String contactIDStr) {
        this.sessionID = BigDecimal.valueOf(sessionID);
        this.sessionSeqNum = sessionSeqNum;
        this.contactID = contactID;
        this.resourceID = resourceID;
        this.profileID = profileID;
        this.contactIDStr = contactIDStr;
    }


    public void setSessionID(long sessionID) {
        this.sessionID = BigDecimal.valueOf(sessionID);
    }


    public void setSessionSeqNum(short sessionSeqNum) {
        this.sessionSeqNum = sessionSeqNum;
    }

    public void setContactID(int contactID) {
        this.contactID = contactID;
    }

    public long getSessionID() {
        return sessionID.longValue();
     }


     public short getSessionSeqNum() {
        return sessionSeqNum;
     }

     public int getContactID() {
        return contactID;
    }

    public String getContactIDStr() {
        return contactIDStr;
    }

    public void setContactIDStr(String contactIDStr) {
        this.contactIDStr = contactIDStr;
    }
    
    public int getRsrcID() {
        return resourceID;
    }

    public void setRsrcID(int resID) {
        this.resourceID = resID;
    }

    public void setStartDateTime(Timestamp startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Timestamp getStartDateTime() {
        return startDateTime;
    }

    public void setGmtOffset(short gmtOffset) {
        this.gmtOffset = gmtOffset;
    }

    public short getGmtOffset() {
        return gmtOffset;
    }

    public void setEndDateTime(Timestamp endDateTime) {
        this.endDateTime = endDateTime;
    }


    public void setStartRingTime(long startRingTime) {
         this.startRingTime = startRingTime;
     }


     public long getStartRingTime() {
        return startRingTime;
     }


     public void setRingTime(short ringTime) {
        this.ringTime = ringTime;
     }


     public void setLastTalkTime(long lastTalkTime) {
         this.lastTalkTime = lastTalkTime;
     }


     public long getLastTalkTime() {
        return lastTalkTime;
     }

     public void setTalkTime(short talkTime) {
         this.talkTime = talkTime;
     }

     /**
      * A zero increment on a talk time that is still zero records 1 instead of leaving 0. For
      * example, 0 plus 0 gives 1, 0 plus 4 gives 4, and 1 plus 0 stays 1. The compound addition
      * narrows the sum back to short, so it wraps past 32767.
      */
     public void increaseTalkTime(short iTalkTime) {
        if ((iTalkTime == 0) && (talkTime == 0)) {
            talkTime = 1;
        }
        else {
            talkTime += iTalkTime;
        }
     }

     public void setLastHoldTime(long lastHoldTime) {
        this.lastHoldTime = lastHoldTime;
     }


     public long getLastHoldTime() {
        return lastHoldTime;
     }


     public void setHoldTime(short holdTime) {
         this.holdTime = holdTime;
     }


     /**
      * Unlike increaseTalkTime there is no minimum, so adding 0 to a hold time of 0 leaves 0. The
      * sum is likewise narrowed to short.
      */
     public void increaseHoldTime(short iHoldTime) {
             holdTime += iHoldTime;
     }

     public void setStartWorkTime(long startWorkTime) {
         this.startWorkTime = startWorkTime;
     }


     public long getStartWorkTime() {
         return startWorkTime;
     }


     public void setWorkTime(short workTime) {
         this.workTime = workTime;
     }


     public void setStateEvent(boolean stateEvent) {
         this.stateEvent = stateEvent;
     }


     public boolean getStateEvent() {
        return stateEvent;
     }


     public void setDisconnected(boolean disconnected) {
         this.disconnected = disconnected;
     }


     public boolean getDisconnected() {
        return disconnected;
     }

     public void setState(int state) {
         this.state = state;
     }

     public int getState() {
         return state;
     }

     public void setMismatch() {
        mismatch = true;
     }


     public boolean getMismatch() {
        return mismatch;
     }

    /**
     * Lists the identifying and duration fields only; contactIDStr, the tracking stamps, the state
     * and the flags are left out.
     */
    public String toString() {
        return new String("ACDR: " +
                          "sessionID=" + sessionID +
                            ", sessionSeqNum=" + sessionSeqNum +
                            ", contactID=" + contactID +
                            ", profileID=" + profileID +
                            ", resourceID=" + resourceID +
                            ", startDateTime=" + startDateTime +
                            ", endDateTime=" + endDateTime +
                            ", gmtOffset=" + gmtOffset +
                            ", ringTime=" + ringTime +
                            ", talkTime=" + talkTime +
                            ", holdTime=" + holdTime +
                            ", workTime=" + workTime );
    }

}
