/*
 * Represents a call-held event: the call ID, the holding device's type code and ID, the event
 * cause and the monitored device DN, all fixed at construction under message type 11.
 * convertToCRACTIMsg copies these into a CRACTICallHeldEvent. getDescription puts the
 * CALL_HELD_EVENT label before the inherited text and then lists the fields.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICallHeldEvent;
import com.cisco.Ged188.io.CRACTIMessage;

public class CTICallHeldEventMsg extends CTIMgrCallEventMsg {

  public final int connectionCallID;
  public final int holdingDeviceType;
  public final int eventCause;
  public final String holdingDeviceID;

  /**
   * Null device strings are stored as given, and StringBuffer.append renders them as "null" in the
   * description.
   */
  public CTICallHeldEventMsg(int connectionCallID, int holdingDeviceType, int eventCause, String monitoredDeviceDN, String holdingDeviceID) {
    super(11, monitoredDeviceDN, null);
    this.holdingDeviceID = holdingDeviceID;
    this.holdingDeviceType = holdingDeviceType;
    this.connectionCallID = connectionCallID;
    this.eventCause = eventCause;
  }

  public CRACTIMessage convertToCRACTIMsg() {
    return new CRACTICallHeldEvent(connectionCallID, holdingDeviceType, eventCause, monitoredDeviceDN, holdingDeviceID);
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("CALL_HELD_EVENT: ").append(super.getDescription());
    sb.append(", connectionCallID: ").append(connectionCallID);
    sb.append(" , holdingDeviceType: ").append(holdingDeviceType);
    sb.append(", eventCause: ").append(eventCause);
    sb.append(", holdingDeviceID: ").append(holdingDeviceID);
    return sb.toString();
  }
}
