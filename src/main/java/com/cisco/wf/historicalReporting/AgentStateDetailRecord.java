/*
 * Holds one agent state event as a historical record: the agent, the event time and its GMT
 * offset, the event type, the reason code and the profile. The constructor sets all six public
 * fields, and toString renders them on one line prefixed with ASDR.
 */
package com.cisco.wf.historicalReporting;

import com.cisco.wfframework.engine.reporting.HistoricalRecord;

import java.sql.Timestamp;

public class AgentStateDetailRecord
    implements HistoricalRecord {

    public int agentID;
    public Timestamp eventDateTime;
    public short gmtOffset;
    public byte eventType;
    public short reasonCode;
    public int profileID;

    public AgentStateDetailRecord(int agentID,
                                  Timestamp eventDateTime,
                                  short gmtOffset,
                                  byte eventType,
                                  short reasonCode,
                                  int profileID) {
        this.agentID = agentID;
        this.eventDateTime = eventDateTime;
        this.gmtOffset = gmtOffset;
        this.eventType = eventType;
        this.reasonCode = reasonCode;
        this.profileID = profileID;
    }

    public String toString() {
        return new String("ASDR: " +
                          "agentID=" + agentID +
                            ", eventDateTime=" + eventDateTime +
                            ", gmtOffset=" + gmtOffset +
                            ", eventType=" + eventType +
                            ", reasonCode=" + reasonCode +
                            ", profileID=" + profileID);
    }

}
