/*
 * Holds the call detail for one contact within a session as a mutable historical record:
 * identities, originator and destination, timing, called numbers, the handling application, a call
 * ID and ten custom variables. Most fields start at defaults (-1 for IDs, empty strings, the
 * manager's abandoned disposition and unknown destination type) that stay until a setter replaces
 * them. The call ID and custom variable setters ignore null and cut over-long values to fixed
 * limits. Each cut is reported to a tracing log taken from HistoricalReportingDataManager at
 * construction. A vector of resource IDs tracks connected agents, beside the conference,
 * destination-present and mismatch flags.
 */
package com.cisco.wf.historicalReporting;

import com.cisco.log.Log;
import com.cisco.wfframework.engine.reporting.HistoricalRecord;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

public class ContactCallDetailRecord
    implements HistoricalRecord, Mnemonics {

    public BigDecimal sessionID;
    public short sessionSeqNum;
    public short contactType = 0;
    /**
     * Defaults to the manager's ABANDONED code until setContactDisposition overrides it, and
     * getContactDisposition narrows it back to a byte.
     */
    public short contactDisposition =(short) HistoricalReportingDataManager.ABANDONED;
    public int profileID;
    public short originatorType;
    /**
     * -1 is the unset value here; destinationID and applicationID use the same default.
     */
    public int originatorID = -1;
    /**
     * The string fields default to empty rather than null, but plain setters such as
     * setOriginatorDN store whatever they are given, null included.
     */
    public String originatorDN = new String("");
    public short destinationType  = (short) HistoricalReportingDataManager.UNKNOWN_TYPE;
    public int destinationID = -1;
    public String destinationDN = new String("");
    public Timestamp startDateTime;
    public Timestamp endDateTime;
    public short gmtOffset;
    public short connectTime;
    public String calledNumber = new String("");
    public String origCalledNumber = new String("");
    /**
     * Starts at -1, so getApplicationTaskID returns -1 until setApplicationTaskID is called.
     */
    public BigDecimal applicationTaskID = new BigDecimal(-1.0);
    public int applicationID = -1;
    public String applicationName = new String("");
    public String callID = new String("");
    public String customVariable1 = new String("");
    public String customVariable2 = new String("");
    public String customVariable3 = new String("");
    public String customVariable4 = new String("");
    public String customVariable5 = new String("");
    public String customVariable6 = new String("");
    public String customVariable7 = new String("");
    public String customVariable8 = new String("");
    public String customVariable9 = new String("");
    public String customVariable10 = new String("");

    // Custom variable max length
    private static int CUSTOM_VAR_LENGTH = 40;
    // Max length of customVariable10
    private static int CUSTOM_VAR_EXTENDED_LENGTH = 256;
    // Call ID max length
    private static int CALL_ID_LENGTH = 64;

    /**
     * The -1 default never shows, since the constructor always assigns contactID.
     */
    private int contactID = -1;
    private String contactIDStr;
    /**
     * Kept beside startDateTime but never derived from it; only setStartDateTimeMilliSec and its
     * getter touch it.
     */
    private long startDateTimeMilliSec;
    /**
     * Changes only through setDestinationPresent and does not follow destinationID or
     * destinationDN.
     */
    private boolean destinationPresent = false;
    /**
     * Raw Vector of Integer resource IDs in the order they were added, with duplicates kept.
     */
    private Vector connectedAgents = new Vector();

    private boolean conference = false;
    private boolean mismatch = false;
    /**
     * Set once in the constructor and used only by the truncating setters to log a
     * DB_RECORD_INVALID_FIELD event naming the record type and field.
     */
    private Log hrdmLog;

    public ContactCallDetailRecord(long sessionID, short sessionSeqNum,
                                   int profileID, int contactID, String contactIDStr) {
        this.sessionID = BigDecimal.valueOf(sessionID);
        this.sessionSeqNum = sessionSeqNum;
        this.profileID = profileID;
        this.contactID = contactID;
        this.contactIDStr = contactIDStr;
        // The log is looked up through the manager's instance() here, so that lookup runs for
        // every record built.
        hrdmLog = HistoricalReportingDataManager.instance().getTracingLog();
    }



    /**
     * A null id is ignored, and the previous value (initially empty) stays. An id over 64
     * characters keeps only its first 64; for example, a 70-character id loses its last 6 and one
     * log event is written.
     */
    public void setCallID(String id) {
        if (id != null) {
            //truncating call-IDs variable to CALL_ID_LENGTH
            
            if (id.length() > CALL_ID_LENGTH) {
                id = id.substring(0, CALL_ID_LENGTH);
                hrdmLog.log("DB_RECORD_INVALID_FIELD",
                            new Object[] {"CCDR", "callID",
                            "variable exceeded max. length and is truncated"});
            }
        	this.callID = id;
        }
    }


    public void setSessionID(long sessionID) {
        this.sessionID = BigDecimal.valueOf(sessionID);
    }


    public void setSessionSeqNum(short sessionSeqNum) {
        this.sessionSeqNum = sessionSeqNum;
    }

    /**
     * Returns sessionID as a long; it is exact for values stored by the constructor or
     * setSessionID, which build the BigDecimal from a long.
     */
    public long getSessionID() {
        return sessionID.longValue();
     }


     public short getSessionSeqNum() {
        return sessionSeqNum;
     }


    /**
     * Byte-typed setters widen into short fields and the matching getters narrow back, so a value
     * set through the setter comes back unchanged.
     */
    public void setContactType(byte contactType) {
        this.contactType = (short) contactType;
    }

    public byte getContactType() {
        return (byte) contactType;
    }

    public void setContactDisposition(byte contactDisposition) {
        this.contactDisposition = (short) contactDisposition;
    }

    public byte getContactDisposition() {
        return (byte) contactDisposition;
    }


    public void setOriginatorType(byte originatorType) {
        this.originatorType = (short) originatorType;
    }

    public byte getOriginatorType() {
        return (byte) originatorType;
    }


    public void setOriginatorID(int originatorID) {
        this.originatorID = originatorID;
    }

     public int getOriginatorID() {
        return originatorID;
    }

    public void setOriginatorDN(String originatorDN) {
        this.originatorDN = originatorDN;
    }

     public String getOriginatorDN() {
        return originatorDN;
    }


    public void setDestinationType(byte destinationType) {
        this.destinationType = (short) destinationType;
    }

    public byte getDestinationType() {
        return (byte) destinationType;
    }


    public void setDestinationID(int destinationID) {
        this.destinationID = destinationID;
    }

     public int getDestinationID() {
        return destinationID;
    }

    public void setDestinationDN(String destinationDN) {
        this.destinationDN = destinationDN;
    }

     public String getDestinationDN() {
        return destinationDN;
    }

    public void setStartDateTime(Timestamp startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Timestamp getStartDateTime() {
        return startDateTime;
    }


    public void setStartDateTimeMilliSec(long startDateTimeMilliSec) {
        this.startDateTimeMilliSec = startDateTimeMilliSec;
    }


    public long getStartDateTimeMilliSec() {
        return startDateTimeMilliSec;
    }

    public void setEndDateTime(Timestamp endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setGmtOffset(short gmtOffset) {
        this.gmtOffset = gmtOffset;
    }

    public short getGmtOffset() {
        return gmtOffset;
    }

    public void setConnectTime(short connectTime) {
        this.connectTime = connectTime;
    }

    public void setCalledNumber(String calledNumber) {
        this.calledNumber = calledNumber;
    }


     public String getCalledNumber() {
        return calledNumber;
     }


    public void setOrigCalledNumber(String origCalledNumber) {
        this.origCalledNumber = origCalledNumber;
    }

    public String getOrigCalledNumber() {
        return origCalledNumber;
    }


    public void setApplicationTaskID(long applicationTaskID) {
        this.applicationTaskID = BigDecimal.valueOf(applicationTaskID);
    }


    public long getApplicationTaskID() {
        return applicationTaskID.longValue();
    }

    public void setApplicationID(int applicationID) {
        this.applicationID = applicationID;
    }


    public int getApplicationID() {
        return applicationID;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }


    public String getApplicationName() {
        return applicationName;
    }

    /**
     * True once applicationID differs from its -1 default, whatever the application name or task
     * ID hold.
     */
    public boolean appInfoPresent() {
        if (applicationID != -1) {
            return true;
        }
        else {
            return false;
        }
    }


    public boolean destinationPresent() {
        return destinationPresent;
    }


    public void setDestinationPresent(boolean destPresent) {
        destinationPresent = destPresent;
    }


    /**
     * Works like setCallID with a 40-character limit: null leaves the old value, and a
     * 50-character value keeps its first 40 and logs customVariable1 as the field. Variables 2 to
     * 9 repeat this with their own field names in the log entry.
     */
    public void setCustomVariable1(String c1) {
        if (c1 != null) {
        //truncating custom variables to CUSTOM_VAR_LENGTH
            if (c1.length() > CUSTOM_VAR_LENGTH) {
                c1 = c1.substring(0, CUSTOM_VAR_LENGTH);
                hrdmLog.log("DB_RECORD_INVALID_FIELD",
                            new Object[] {"CCDR", "customVariable1",
                            "variable exceeded max. length and is truncated"});
            }
        	this.customVariable1 = c1;
        }
    }

    public void setCustomVariable2(String c2) {
        if (c2 != null) {
            //truncating custom variables to CUSTOM_VAR_LENGTH
            if (c2.length() > CUSTOM_VAR_LENGTH) {
                c2 = c2.substring(0, CUSTOM_VAR_LENGTH);
                hrdmLog.log("DB_RECORD_INVALID_FIELD",
                            new Object[] {"CCDR", "customVariable2",
                            "variable exceeded max. length and is truncated"});
            }
        	this.customVariable2 = c2;
        }
    }


    public void setCustomVariable3(String c3) {
        if (c3 != null) {
            //truncating custom variables to CUSTOM_VAR_LENGTH
            if (c3.length() > CUSTOM_VAR_LENGTH) {
                c3 = c3.substring(0, CUSTOM_VAR_LENGTH);
                hrdmLog.log("DB_RECORD_INVALID_FIELD",
                            new Object[] {"CCDR", "customVariable3",
                            "variable exceeded max. length and is truncated"});
            }
        	this.customVariable3 = c3;
        }
    }

    public void setCustomVariable4(String c4) {
        if (c4 != null) {
            //truncating custom variables to CUSTOM_VAR_LENGTH
            if (c4.length() > CUSTOM_VAR_LENGTH) {
                c4 = c4.substring(0, CUSTOM_VAR_LENGTH);
                hrdmLog.log("DB_RECORD_INVALID_FIELD",
                            new Object[] {"CCDR", "customVariable4",
                            "variable exceeded max. length and is truncated"});
            }        	
        	this.customVariable4 = c4;
        }
    }


    public void setCustomVariable5(String c5) {
        if (c5 != null) {
            //truncating custom variables to CUSTOM_VAR_LENGTH
            if (c5.length() > CUSTOM_VAR_LENGTH) {
                c5 = c5.substring(0, CUSTOM_VAR_LENGTH);
                hrdmLog.log("DB_RECORD_INVALID_FIELD",
                            new Object[] {"CCDR", "customVariable5",
                            "variable exceeded max. length and is truncated"});
            }
            this.customVariable5 = c5;
        }
    }


    public void setCustomVariable6(String c6) {
        if (c6 != null) {
            //truncating custom variables to CUSTOM_VAR_LENGTH
            if (c6.length() > CUSTOM_VAR_LENGTH) {
                c6 = c6.substring(0, CUSTOM_VAR_LENGTH);
                hrdmLog.log("DB_RECORD_INVALID_FIELD",
                            new Object[] {"CCDR", "customVariable6",
                            "variable exceeded max. length and is truncated"});
            }
        	this.customVariable6 = c6;
        }
    }


    public void setCustomVariable7(String c7) {
        if (c7 != null) {
            //truncating custom variables to CUSTOM_VAR_LENGTH
            if (c7.length() > CUSTOM_VAR_LENGTH) {
                c7 = c7.substring(0, CUSTOM_VAR_LENGTH);
                hrdmLog.log("DB_RECORD_INVALID_FIELD",
                            new Object[] {"CCDR", "customVariable7",
                            "variable exceeded max. length and is truncated"});
            }
        	this.customVariable7 = c7;
        }
    }

    public void setCustomVariable8(String c8) {
        if (c8 != null) {
            //truncating custom variables to CUSTOM_VAR_LENGTH
            if (c8.length() > CUSTOM_VAR_LENGTH) {
                c8 = c8.substring(0, CUSTOM_VAR_LENGTH);
                hrdmLog.log("DB_RECORD_INVALID_FIELD",
                            new Object[] {"CCDR", "customVariable8",
                            "variable exceeded max. length and is truncated"});
            }
        	this.customVariable8 = c8;
        }
    }


    public void setCustomVariable9(String c9) {
        if (c9 != null) {
            //truncating custom variables to CUSTOM_VAR_LENGTH
            if (c9.length() > CUSTOM_VAR_LENGTH) {
                c9 = c9.substring(0, CUSTOM_VAR_LENGTH);
                hrdmLog.log("DB_RECORD_INVALID_FIELD",
                            new Object[] {"CCDR", "customVariable9",
                            "variable exceeded max. length and is truncated"});
            }
        	this.customVariable9 = c9;
        }
    }


    /**
     * The only custom variable allowed up to 256 characters; a 300-character value keeps its first
     * 256 and logs once.
     */
    public void setCustomVariable10(String c10) {
        if (c10 != null) {
            //truncating customVariable10 to CUSTOM_VAR_EXTENDED_LENGTH
            if (c10.length() > CUSTOM_VAR_EXTENDED_LENGTH ) {
                c10 = c10.substring(0, CUSTOM_VAR_EXTENDED_LENGTH);
                hrdmLog.log("DB_RECORD_INVALID_FIELD",
                            new Object[] {"CCDR", "customVariable10",
                            "variable exceeded max. length and is truncated"});
            }
        	this.customVariable10 = c10;
        }
    }


    /**
     * Appends without checking for an existing entry, so adding the same resource twice lists it
     * twice.
     */
    public void setConnectedAgent(int rsrcID) {
        Integer i = new Integer(rsrcID);

        connectedAgents.addElement(i);
    }


    /**
     * Removes only the first entry equal to rsrcID by Integer value, and an ID not in the list
     * changes nothing. trimToSize then shrinks capacity to the current size. For example, after
     * adding 5, 7, 5, removing 5 leaves 7, 5.
     */
    public void removeConnectedAgent(int rsrcID) {
        Integer i = new Integer(rsrcID);

        connectedAgents.removeElement(i);
        connectedAgents.trimToSize();
    }


    /**
     * Copies the IDs into a new int array in insertion order, so changing the array does not touch
     * the record; an empty list gives a zero-length array.
     */
    public int[] getConnectedAgents() {
        int[] list = new int[connectedAgents.size()];
        Integer ca;

        for (int i = 0; i < connectedAgents.size(); i++) {
            ca = (Integer) connectedAgents.elementAt(i);
            list[i] = ca.intValue();
        }

        return list;
    }

    /**
     * Changes only through setConference and is not derived from how many agents are connected.
     */
    public boolean getConference() {
        return conference;
    }


    public void setConference(boolean conference) {
        this.conference = conference;
    }

     public int getContactID() {
        return contactID;
    }

    
    public void setContactID(int contactID) {
        this.contactID = contactID;
    }

    public String getContactIDStr() {
        return contactIDStr;
    }

    public void setContactIDStr(String contactIDStr) {
        this.contactIDStr = contactIDStr;
    }
    
    /**
     * Only sets the flag; nothing in the class resets it to false.
     */
    public void setMismatch() {
       mismatch = true;
    }


    public boolean getMismatch() {
       return mismatch;
    }

    /**
     * Prints the identifying, routing, timing and application fields plus custom variables 1 to 5;
     * callID, contactIDStr and custom variables 6 to 10 are not included.
     */
    public String toString() {
        return new String("CCDR: " +
                            "sessionID=" + sessionID +
                            ", sessionSeqNum=" + sessionSeqNum +
                            ", contactID=" + contactID +
                            ", contactType=" + contactType +
                            ", contactDisposition=" + contactDisposition +
                            ", profileID=" + profileID +
                            ", originatorType=" + originatorType +
                            ", originatorID=" + originatorID +
                            ", originatorDN=" + originatorDN +
                            ", destinationType=" + destinationType +
                            ", destinationID=" + destinationID +
                            ", destinationDN=" + destinationDN +
                            ", startDateTime=" + startDateTime +
                            ", endDateTime=" + endDateTime +
                            ", gmtOffset=" + gmtOffset +
                            ", connectTime=" + connectTime +
                            ", calledNumber=" + calledNumber +
                            ", origCalledNumber=" + origCalledNumber +
                            ", applicationTaskID=" + applicationTaskID +
                            ", applicationID=" + applicationID +
                            ", applicationName=" + applicationName +
                            ", customVariable1=" + customVariable1 +
                            ", customVariable2=" + customVariable2 +
                            ", customVariable3=" + customVariable3 +
                            ", customVariable4=" + customVariable4 +
                            ", customVariable5=" + customVariable5);
    }

}
