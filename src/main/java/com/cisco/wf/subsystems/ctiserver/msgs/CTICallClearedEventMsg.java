/*
 * Holds the call ID and cause of a cleared call and turns them into a CRACTICallClearedEvent. Both
 * fields are final, so each instance always converts to the same values.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICallClearedEvent;
import com.cisco.Ged188.io.CRACTIMessage;

/** contains callID info for CRACTICallClearedEvent **/
public class CTICallClearedEventMsg
extends CTIMgrCallEventMsg {

  public final int connectionCallID;
  public final int eventCause;

  public CTICallClearedEventMsg(int connectionCallID, int eventCause) {
    // Both superclass string arguments are null, so this event carries only the two ints below.
    super(13, null, null);
    this.connectionCallID = connectionCallID;
    this.eventCause = eventCause;
  }

  /** converts to CRACTIMessage **/
  public CRACTIMessage convertToCRACTIMsg() {
    CRACTICallClearedEvent callClearedEvent;
    callClearedEvent = new CRACTICallClearedEvent(
      connectionCallID, eventCause);
    return callClearedEvent;
  }

  public String getDescription() {
    String description;
    description = new StringBuffer()
	.append("CALL_CLEARED_EVENT: ")
	.append(super.getDescription())
	.append(", connectionCallID: ")
	.append(connectionCallID)
	.append(", eventCause: ")
	.append(eventCause)
	.toString();
    return description;
  }
}
