/*
 * Captures a call-queued event under message type 21, with no monitored DN or socket. It keeps the
 * call ID, the calling, called and last-redirect devices as type-plus-ID pairs, the event cause
 * and a CSDID in final fields. convertToCRACTIMsg forwards all nine values in the CRACTI
 * constructor's order. getDescription writes them after the inherited text, where
 * monitoredDeviceDN appears as null.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICallQueuedEvent;
import com.cisco.Ged188.io.CRACTIMessage;

public class CTICallQueuedEventMsg extends CTIMgrCallEventMsg {

  public final int connectionCallID;
  public final int callingDeviceType;
  public final int calledDeviceType;
  public final int lastRedirectDeviceType;
  public final int eventCause;
  public final int CSDID;
  public final String callingDeviceID;
  public final String calledDeviceID;
  public final String lastRedirectDeviceID;

  /**
   * All arguments are positional: three int device types come before eventCause and CSDID, and
   * three Strings end the list. Keep this order in line with the argument order used in
   * convertToCRACTIMsg.
   */
  public CTICallQueuedEventMsg(int connectionCallID, int callingDeviceType, int calledDeviceType, int lastRedirectDeviceType, int eventCause,
      int CSDID, String callingDeviceID, String calledDeviceID, String lastRedirectDeviceID) {
    super(21, null, null);
    this.calledDeviceID = calledDeviceID;
    this.calledDeviceType = calledDeviceType;
    this.callingDeviceID = callingDeviceID;
    this.callingDeviceType = callingDeviceType;
    this.connectionCallID = connectionCallID;
    this.CSDID = CSDID;
    this.eventCause = eventCause;
    this.lastRedirectDeviceID = lastRedirectDeviceID;
    this.lastRedirectDeviceType = lastRedirectDeviceType;
  }

  public CRACTIMessage convertToCRACTIMsg() {
    return new CRACTICallQueuedEvent(connectionCallID, callingDeviceType, calledDeviceType, lastRedirectDeviceType, eventCause, CSDID,
        callingDeviceID, calledDeviceID, lastRedirectDeviceID);
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("CALL_QUEUED_EVENT: ").append(super.getDescription());
    sb.append(", connectionCallID: ").append(connectionCallID);
    sb.append(" , callingDeviceType: ").append(callingDeviceType);
    sb.append(", calledDeviceType: ").append(calledDeviceType);
    sb.append(", lastRedirectDeviceType: ").append(lastRedirectDeviceType);
    sb.append(", eventCause: ").append(eventCause);
    sb.append(", CSDID: ").append(CSDID);
    sb.append(", callingDeviceID: ").append(callingDeviceID);
    sb.append(", calledDeviceID: ").append(calledDeviceID);
    return sb.toString();
  }
}
