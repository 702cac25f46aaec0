/*
 * Carries a call-dequeued event's four values and turns them on demand into the matching CRACTI
 * wire object or into a readable log line. The constructor fixes message type 86 with no monitored
 * DN and no socket. Because of that, the inherited part of the description always shows
 * monitoredDeviceDN as null.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICallDequeuedEvent;
import com.cisco.Ged188.io.CRACTIMessage;

public class CTICallDequeuedEventMsg extends CTIMgrCallEventMsg {

  public int connectionCallID;
  public short dequeueType;
  public int eventCause;
  public int CSDID;

  public CTICallDequeuedEventMsg(int connectionCallID, short dequeueType, int eventCause, int CSDID) {
    super(86, null, null);
    this.connectionCallID = connectionCallID;
    this.CSDID = CSDID;
    this.eventCause = eventCause;
    this.dequeueType = dequeueType;
  }

  /**
   * The fields are public and mutable, so the wire object reflects their values when this is
   * called, not their values at construction.
   */
  public CRACTIMessage convertToCRACTIMsg() {
    return new CRACTICallDequeuedEvent(connectionCallID, dequeueType, eventCause, CSDID);
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("CALL_DEQUEUED_EVENT: ").append(super.getDescription());
    sb.append(", connectionCallID: ").append(connectionCallID);
    sb.append(", DequeueType: ").append(dequeueType);
    sb.append(", eventCause: ").append(eventCause);
    sb.append(", CSDID: ").append(CSDID);
    return sb.toString();
  }
}
