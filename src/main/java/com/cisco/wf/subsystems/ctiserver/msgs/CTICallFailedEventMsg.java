/*
 * Wraps a call-failed event so it can be sent as a CRACTI message or logged. The constructor fixes
 * message type 16 and keeps the monitored device DN in the inherited field. It sets six final
 * fields that cannot change afterwards. convertToCRACTIMsg passes these fields, plus
 * monitoredDeviceDN, in the CRACTI constructor's order.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICallFailedEvent;
import com.cisco.Ged188.io.CRACTIMessage;

public class CTICallFailedEventMsg extends CTIMgrCallEventMsg {

  public final int connectionCallID;
  public final int failingDeviceType;
  public final int calledDeviceType;
  public final int eventCause;
  public final String failingDeviceID;
  public final String calledDeviceID;

  /**
   * The two int device types sit side by side, as do the two String device IDs, so swapped failing
   * and called arguments go unnoticed by the compiler.
   */
  public CTICallFailedEventMsg(int connectionCallID, int failingDeviceType, int calledDeviceType, int eventCause, String monitoredDeviceDN,
      String failingDeviceID, String calledDeviceID) {
    super(16, monitoredDeviceDN, null);
    this.failingDeviceID = failingDeviceID;
    this.calledDeviceID = calledDeviceID;
    this.failingDeviceType = failingDeviceType;
    this.calledDeviceType = calledDeviceType;
    this.connectionCallID = connectionCallID;
    this.eventCause = eventCause;
  }

  public CRACTIMessage convertToCRACTIMsg() {
    return new CRACTICallFailedEvent(connectionCallID, failingDeviceType, calledDeviceType, eventCause, monitoredDeviceDN, failingDeviceID,
        calledDeviceID);
  }

  /**
   * monitoredDeviceDN is not appended here because super.getDescription() already includes it
   * through CTIMgrEventMsg.
   */
  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("CALL_FAILED_EVENT: ").append(super.getDescription());
    sb.append(", connectionCallID: ").append(connectionCallID);
    sb.append(" , failingDeviceType: ").append(failingDeviceType);
    sb.append(" , calledDeviceType: ").append(calledDeviceType);
    sb.append(", eventCause: ").append(eventCause);
    sb.append(", failingDeviceID: ").append(failingDeviceID);
    sb.append(", calledDeviceID: ").append(calledDeviceID);
    return sb.toString();
  }
}
