/*
 * Carries a conference event's two call IDs, party count, device types and IDs, and cause, and
 * turns them into a CRACTICallConferencedEvent. All fields are public and non-final, so callers
 * may change them between construction and convertToCRACTIMsg, and each conversion reads their
 * current values.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICallConferencedEvent;
import com.cisco.Ged188.io.CRACTIMessage;

/** contains callID info for CRACTICallConferencedEvent **/
public class CTICallConferencedEventMsg
extends CTIMgrCallEventMsg {

  public int primaryCallID;
  public int secondaryCallID;
  public int numParties;
  public int controllerDeviceType;
  public int addedPartyDeviceType;
  public int eventCause;
  public String controllerDeviceID;
  public String addedPartyDeviceID;
  public int connectedPartyDeviceType;
  public String connectedPartyDeviceID;

  public CTICallConferencedEventMsg(
      int primaryCallID, int secondaryCallID, int numParties,
      int controllerDeviceType, int addedPartyDeviceType, int eventCause,
      String monitoredDeviceDN, String controllerDeviceID,
      String addedPartyDeviceID, int connectedPartyDeviceType,
      String connectedPartyDeviceID) {
    // Only the monitored device DN goes to the superclass. Conversion reads it back from there,
    // since this class does not store it.
    super(17, monitoredDeviceDN, null);
    this.primaryCallID = primaryCallID;
    this.secondaryCallID = secondaryCallID;
    this.numParties = numParties;
    this.controllerDeviceType = controllerDeviceType;
    this.addedPartyDeviceType = addedPartyDeviceType;
    this.eventCause = eventCause;
    this.controllerDeviceID = controllerDeviceID;
    this.addedPartyDeviceID = addedPartyDeviceID;
    this.connectedPartyDeviceType = connectedPartyDeviceType;
    this.connectedPartyDeviceID = connectedPartyDeviceID;
  }

  /** converts to CRACTIMessage **/
  public CRACTIMessage convertToCRACTIMsg() {
    CRACTICallConferencedEvent callConferencedEvent;
    // The arguments follow the constructor's parameter order exactly, with the monitored DN in
    // seventh place. Several neighbours share a type (int device types, String device IDs), so a
    // swap would still compile and would mislabel the parties.
    callConferencedEvent = new CRACTICallConferencedEvent(
      primaryCallID, secondaryCallID, numParties,
      controllerDeviceType, addedPartyDeviceType,
      eventCause, super.monitoredDeviceDN, controllerDeviceID,
      addedPartyDeviceID, connectedPartyDeviceType, connectedPartyDeviceID);
    return callConferencedEvent;
  }

  public String getDescription() {
    String description;
    // Every field of this class is listed here. The monitored DN is not appended in this method.
    description = new StringBuffer()
	.append("CALL_CONFERENCED_EVENT: ")
	.append(super.getDescription())
	.append(", primaryCallID: ")
	.append(primaryCallID)
	.append(" , secondaryCallID: ")
	.append(secondaryCallID)
	.append(" , numParties: ")
	.append(numParties)
	.append(", controllerDeviceType: ")
	.append(controllerDeviceType)
	.append(", addedPartyDeviceType: ")
	.append(addedPartyDeviceType)
	.append(", eventCause: ")
	.append(eventCause)
	.append(", controllerDeviceID: ")
	.append(controllerDeviceID)
	.append(", addedPartyDeviceID: ")
	.append(addedPartyDeviceID)
	.append(", connectedPartyDeviceType: ")
	.append(connectedPartyDeviceType)
	.append(", connectedPartyDeviceID: ")
	.append(connectedPartyDeviceID)
	.toString();
    return description;
  }
}
