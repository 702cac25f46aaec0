/*
 * Pairs a call's current connection call ID with its new one and turns the pair into a
 * CRACTICallDataUpdateEvent. Both fields are final, so the pair cannot change after construction.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICallDataUpdateEvent;
import com.cisco.Ged188.io.CRACTIMessage;

/** contains callID info for CRACTICallDataUpdateEvent **/
public class CTICallDataUpdateEventMsg
extends CTIMgrCallEventMsg {

  public final int connectionCallID;
  public final int newConnectionCallID;

  public CTICallDataUpdateEventMsg(int connectionCallID, int newConnectionCallID) {
    super(25, null, null);
    this.connectionCallID = connectionCallID;
    this.newConnectionCallID = newConnectionCallID;
  }

  /** converts to CRACTIMessage **/
  public CRACTIMessage convertToCRACTIMsg() {
    CRACTICallDataUpdateEvent callDataUpdateEvent;
    // The old ID goes first and the new ID second. Both are ints, so swapping them would still
    // compile.
    callDataUpdateEvent = new CRACTICallDataUpdateEvent(connectionCallID, newConnectionCallID);
    return callDataUpdateEvent;
  }

  public String getDescription() {
    String description;
    description = new StringBuffer()
	.append("CALL_DATA_UPDATE_EVENT: ")
  .append(super.getDescription())
  .append(", connectionCallID: ")
  .append(connectionCallID)
  .append(", newConnectionCallID: ")
  .append(newConnectionCallID)
  .toString();
    return description;
  }
}
