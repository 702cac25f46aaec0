/*
 * Keeps only a call ID and an event cause in final fields, plus the monitored device DN in the
 * inherited field, under message type 20. convertToCRACTIMsg hands all three values to
 * CRACTICallServiceInitiatedEvent.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICallServiceInitiatedEvent;
import com.cisco.Ged188.io.CRACTIMessage;

public class CTICallServiceInitiatedEventMsg extends CTIMgrCallEventMsg {

  public final int connectionCallID;
  public final int eventCause;

  /**
   * This parameter order (call ID, DN, cause) differs from the CRACTI constructor's order (call
   * ID, cause, DN), and convertToCRACTIMsg reorders them.
   */
  public CTICallServiceInitiatedEventMsg(int connectionCallID, String monitoredDeviceDN, int eventCause) {
    super(20, monitoredDeviceDN, null);
    this.connectionCallID = connectionCallID;
    this.eventCause = eventCause;
  }

  public CRACTIMessage convertToCRACTIMsg() {
    return new CRACTICallServiceInitiatedEvent(connectionCallID, eventCause, monitoredDeviceDN);
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("CALL_SERVICE_INITIATED_EVENT: ").append(super.getDescription());
    sb.append(", connectionCallID: ").append(connectionCallID);
    sb.append(", eventCause: ").append(eventCause);
    return sb.toString();
  }
}
