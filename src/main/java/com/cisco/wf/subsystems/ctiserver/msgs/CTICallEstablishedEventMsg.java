/*
 * Holds the data of a call-established event: the call ID, the event cause, a CSDID, and the
 * answering, calling, called and last-redirect devices, each as a type code plus an ID string.
 * Under message type 10, the constructor puts monitoredDeviceDN in the inherited final field and
 * everything else in public mutable fields. convertToCRACTIMsg hands all twelve values to the
 * CRACTI event in its constructor's order. getDescription renders the same values for logging.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICallEstablishedEvent;
import com.cisco.Ged188.io.CRACTIMessage;

public class CTICallEstablishedEventMsg extends CTIMgrCallEventMsg {

  public int connectionCallID;
  public int answeringDeviceType;
  public int callingDeviceType;
  public int calledDeviceType;
  public int lastRedirectDeviceType;
  public int eventCause;
  public int CSDID;
  public String answeringDeviceID;
  public String callingDeviceID;
  public String calledDeviceID;
  public String lastRedirectDeviceID;

  /**
   * The parameters follow the CRACTI constructor's order, not the field order. Swapping two int or
   * two String arguments still compiles, so callers must match each position exactly.
   */
  public CTICallEstablishedEventMsg(int connectionCallID, int answeringDeviceType, int callingDeviceType, int calledDeviceType,
      int lastRedirectDeviceType, int eventCause, String monitoredDeviceDN, int CSDID, String answeringDeviceID, String callingDeviceID,
      String calledDeviceID, String lastRedirectDeviceID) {
    super(10, monitoredDeviceDN, null);

    this.answeringDeviceID = answeringDeviceID;
    this.answeringDeviceType = answeringDeviceType;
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
    // monitoredDeviceDN is read from the inherited field, so the value given to super is the only
    // copy and the one that gets sent.
    return new CRACTICallEstablishedEvent(connectionCallID, answeringDeviceType, callingDeviceType, calledDeviceType,
        lastRedirectDeviceType, eventCause, monitoredDeviceDN, CSDID, answeringDeviceID, callingDeviceID, calledDeviceID,
        lastRedirectDeviceID);
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("CALL_ESTABLISHED_EVENT: ").append(super.getDescription());
    sb.append(", connectionCallID: ").append(connectionCallID);
    sb.append(" , answeringDeviceType: ").append(answeringDeviceType);
    sb.append(" , callingDeviceType: ").append(callingDeviceType);
    sb.append(", calledDeviceType: ").append(calledDeviceType);
    sb.append(", lastRedirectDeviceType: ").append(lastRedirectDeviceType);
    sb.append(", eventCause: ").append(eventCause);
    sb.append(", monitoredDeviceDN: ").append(monitoredDeviceDN);
    sb.append(", CSDID: ").append(CSDID);
    sb.append(", answeringDeviceID: ").append(answeringDeviceID);
    sb.append(", callingDeviceID: ").append(callingDeviceID);
    sb.append(", calledDeviceID: ").append(calledDeviceID);
    sb.append(", lastRedirectDeviceID: ").append(lastRedirectDeviceID);

    return sb.toString();
  }
}
