/*
 * Mirrors the held event on the retrieving side: message type 12, with the call ID, the retrieving
 * device's type and ID, the event cause and the monitored device DN, all final. convertToCRACTIMsg
 * builds a CRACTICallRetrievedEvent from these values. getDescription labels the inherited text
 * and then lists the fields.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICallRetrievedEvent;
import com.cisco.Ged188.io.CRACTIMessage;

public class CTICallRetrievedEventMsg extends CTIMgrCallEventMsg {

  public final int connectionCallID;
  public final int retrievingDeviceType;
  public final int eventCause;
  public final String retrievingDeviceID;

  /**
   * monitoredDeviceDN goes to the superclass rather than into a field of this class, so read it
   * through getMonitoredDN or the inherited field.
   */
  public CTICallRetrievedEventMsg(int connectionCallID, int retrievingDeviceType, int eventCause, String monitoredDeviceDN,
      String retrievingDeviceID) {
    super(12, monitoredDeviceDN, null);
    this.retrievingDeviceID = retrievingDeviceID;
    this.retrievingDeviceType = retrievingDeviceType;
    this.connectionCallID = connectionCallID;
    this.eventCause = eventCause;
  }

  public CRACTIMessage convertToCRACTIMsg() {
    return new CRACTICallRetrievedEvent(connectionCallID, retrievingDeviceType, eventCause, monitoredDeviceDN, retrievingDeviceID);
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("CALL_RETREIVED_EVENT: ").append(super.getDescription());
    sb.append(", connectionCallID: ").append(connectionCallID);
    sb.append(" , retrievingDeviceType: ").append(retrievingDeviceType);
    sb.append(", eventCause: ").append(eventCause);
    sb.append(", retrievingDeviceID: ").append(retrievingDeviceID);
    return sb.toString();
  }
}
