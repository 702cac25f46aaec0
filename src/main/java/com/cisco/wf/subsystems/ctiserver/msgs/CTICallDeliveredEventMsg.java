/*
 * Carries a call-delivered event and turns it into a CRACTICallDeliveredEvent. The event holds the
 * call IDs, the alerting, calling, called and last-redirect devices by type and ID, the cause and
 * a CSD ID. The fields are public and mutable, and each conversion and description reads their
 * current values. The monitored DN is taken from the superclass.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICallDeliveredEvent;
import com.cisco.Ged188.io.CRACTIMessage;

/** contains callID info for CRACTICallDeliveredEvent **/
public class CTICallDeliveredEventMsg
extends CTIMgrCallEventMsg {

  public int connectionCallID;
  public int alertingDeviceType;
  public int callingDeviceType;
  public int calledDeviceType;
  public int lastRedirectDeviceType;
  public int eventCause;
  public int CSDID;
  public String alertingDeviceID;
  public String callingDeviceID;
  public String calledDeviceID;
  public String lastRedirectDeviceID;
  public int secondaryConnectionCallID;

  public CTICallDeliveredEventMsg(
      int connectionCallID, int alertingDeviceType, int callingDeviceType,
      int calledDeviceType, int lastRedirectDeviceType, int eventCause,
      String monitoredDeviceDN, int CSDID, String alertingDeviceID,
      String callingDeviceID, String calledDeviceID,
      String lastRedirectDeviceID, int secondaryConnectionCallID) {
    super(9, monitoredDeviceDN, null);
    // These assignments run alphabetically, not in parameter order, so check them against the
    // signature by name rather than by position.
    this.alertingDeviceID = alertingDeviceID;
    this.alertingDeviceType = alertingDeviceType;
    this.calledDeviceID = calledDeviceID;
    this.calledDeviceType = calledDeviceType;
    this.callingDeviceID = callingDeviceID;
    this.callingDeviceType = callingDeviceType;
    this.connectionCallID = connectionCallID;
    this.CSDID = CSDID;
    this.eventCause = eventCause;
    this.lastRedirectDeviceID = lastRedirectDeviceID;
    this.lastRedirectDeviceType = lastRedirectDeviceType;
    this.secondaryConnectionCallID = secondaryConnectionCallID;
  }

  /** converts to CRACTIMessage **/
  public CRACTIMessage convertToCRACTIMsg() {
    CRACTICallDeliveredEvent callDeliveredEvent;
    // This argument list follows the constructor's parameter order. Many neighbouring arguments
    // have the same int or String type, so a misplaced argument would compile and produce a wrong
    // event.
    callDeliveredEvent = new CRACTICallDeliveredEvent(
      connectionCallID, alertingDeviceType,
      callingDeviceType, calledDeviceType, lastRedirectDeviceType,
      eventCause, super.monitoredDeviceDN, CSDID, alertingDeviceID,
      callingDeviceID, calledDeviceID, lastRedirectDeviceID,
      secondaryConnectionCallID);
    return callDeliveredEvent;
  }

  public String getDescription() {
    String description;
    // Unlike the other call events here, this description also appends the monitored DN. The
    // secondary connection call ID is printed under the label secondaryCallID.
    description = new StringBuffer()
	.append("CALL_DELIVERED_EVENT: ")
	.append(super.getDescription())
	.append(", connectionCallID: ")
	.append(connectionCallID)
  .append(" , alertingDeviceType: ")
  .append(alertingDeviceType)
  .append(" , callingDeviceType: ")
  .append(callingDeviceType)
  .append(", calledDeviceType: ")
  .append(calledDeviceType)
  .append(", lastRedirectDeviceType: ")
  .append(lastRedirectDeviceType)
  .append(", eventCause: ")
  .append(eventCause)
  .append(", monitoredDeviceDN: ")
  .append(this.monitoredDeviceDN)
  .append(", CSDID: ")
  .append(CSDID)
  .append(", alertingDeviceID: ")
  .append(alertingDeviceID)
  .append(", callingDeviceID: ")
  .append(callingDeviceID)
  .append(", calledDeviceID: ")
  .append(calledDeviceID)
  .append(", lastRedirectDeviceID: ")
  .append(lastRedirectDeviceID)
  .append(", secondaryCallID: ")
  .append(secondaryConnectionCallID)
  .toString();
    return description;
  }
}
