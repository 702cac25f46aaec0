/*
 * Wraps an update type and an agent ID so they can be sent as a CRACTIAgentUpdatedEvent. The
 * update type is held by the superclass and the agent ID by this class.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIAgentUpdatedEvent;
import com.cisco.Ged188.io.CRACTIMessage;

/** contains agent update info for CRACTIAgentUpdatedEvent **/
public class CTIAgentUpdatedEventMsg
extends CTIMgrUpdateMsg {

  private String agentID;

  public CTIAgentUpdatedEventMsg(short updateType, String agentID) {
    super(68, null, null, updateType);
    this.agentID = agentID;
  }

  //Get the agentID
  public String getAgentID() {
    return agentID;
  }

  //set the agentID
  public void setAgentID(String id) {
    agentID = id;
  }

  public CRACTIMessage convertToCRACTIMsg() {
    CRACTIMessage agentUpdatedEvent;
    agentUpdatedEvent = new CRACTIAgentUpdatedEvent(super.updateType, agentID);
    return agentUpdatedEvent;
  }
  //Get the description string
  public String getDescription() {
    String description;
    // The "agentID: " label is appended straight after the superclass text, with no separator
    // added here.
    description = new StringBuffer()
  .append("AGENT_UPDATED_EVENT: ")
  .append(super.getDescription())
  .append("agentID: ")
  .append(agentID)
  .toString();
    return description;
  }
}
