/*
 * Records one connection leaving a call (its call ID, the releasing device's type and ID, and the
 * cause) and turns it into a CRACTICallConnectionClearedEvent. Unlike CTICallClearedEventMsg, the
 * fields are public and non-final, so their values can be changed before conversion.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICallConnectionClearedEvent;
import com.cisco.Ged188.io.CRACTIMessage;

/** contains callID info for CRACTICallConnectionClearedEvent **/
public class CTICallConnectionClearedEventMsg
extends CTIMgrCallEventMsg {

  public int connectionCallID;
  public int releasingDeviceType;
  public int eventCause;
  public String releasingDeviceID;

  public CTICallConnectionClearedEventMsg(
      int connectionCallID, int releasingDeviceType, int eventCause,
      String monitoredDeviceDN, String releasingDeviceID) {
    // Type code 14, one above CTICallClearedEventMsg's 13; this one also carries a monitored
    // device and releasing-device details.
    super(14, monitoredDeviceDN,
        null);
    this.connectionCallID = connectionCallID;
    this.releasingDeviceType = releasingDeviceType;
    this.eventCause = eventCause;
    this.releasingDeviceID = releasingDeviceID;
  }

  /** converts to CRACTIMessage **/
  public CRACTIMessage convertToCRACTIMsg() {
    CRACTICallConnectionClearedEvent callConnectionClearedEvent;
    // The argument order matches the constructor. The monitored DN, held by the superclass, sits
    // between the cause and the releasing device ID.
    callConnectionClearedEvent = new CRACTICallConnectionClearedEvent(
      connectionCallID, releasingDeviceType, eventCause,
      super.monitoredDeviceDN, releasingDeviceID);
    return callConnectionClearedEvent;
  }

  public String getDescription() {
    String description;
    // The monitored DN is not appended in this method.
    description = new StringBuffer()
	.append("CALL_CONNECTION_CLEARED_EVENT: ")
	.append(super.getDescription())
	.append(", connectionCallID: ")
	.append(connectionCallID)
	.append(", releasingDeviceType: ")
	.append(releasingDeviceType)
	.append(", eventCause: ")
	.append(eventCause)
	.append(", releasingDeviceID: ")
	.append(releasingDeviceID)
	.toString();
    return description;
  }
}
