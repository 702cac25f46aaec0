/*
 * Carries one agent's state change (state code, reason code and monitored device DN) for a given
 * agent ID and socket, and turns it into a CRACTIAgentStateEvent on demand. The setters edit the
 * fields in place, and convertToCRACTIMsg builds a new event from the current values on each call,
 * so any setter call made before conversion shows up in the result.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIAgentStateEvent;
import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTIMessageConstants;

import java.net.Socket;

/** contains agent state info **/
public class AgentStateEventMsg
extends CTIMgrAgentEventMsg {

  /* agent information */
  private int agentState;

  /* other necessary stuff */
  private int eventReasonCode;
  /**
   * The DN is kept here as well as being passed to the superclass constructor.
   * setMonitoredDeviceDN changes only this copy, and this copy is the one that conversion and
   * getDescription read.
   */
  private String monitoredDeviceDN;

  public AgentStateEventMsg(
	      int agentState, int eventReasonCode, String monitoredDeviceDN,
	      String agentID, Socket socket) {
	    super(30, monitoredDeviceDN,
	        agentID, socket);
	    this.agentState = agentState;   
	    this.eventReasonCode = eventReasonCode;
	    this.monitoredDeviceDN = monitoredDeviceDN;
	  }

  /** sets agent state field **/
  public void setAgentState(int agentState) {
    this.agentState = agentState;
  }

  /** gets agent state field **/
  public int getAgentState() {
    return this.agentState;
  }

  /** gets event reason code field **/
  public int getEventReasonCode() {
    return this.eventReasonCode;
  }

  /** sets event reason code field **/
  public void setEventReasonCode(int eventReasonCode) {
    this.eventReasonCode = eventReasonCode;
  }

  /** sets monitored device dn field **/
  public void setMonitoredDeviceDN(String deviceDN) {
    this.monitoredDeviceDN = deviceDN;
  }

  /** gets monitored device dn field **/
  public String getMonitoredDeviceDN() {
    return this.monitoredDeviceDN;
  }

  /** converts to CRACTIMessage **/
  public CRACTIMessage convertToCRACTIMsg() {
    CRACTIAgentStateEvent agentStateEvent;
    // The agent ID comes from the inherited field, not from a parameter, so it is whatever the
    // superclass holds at the moment of conversion.
    agentStateEvent = new CRACTIAgentStateEvent(
	agentState, eventReasonCode, monitoredDeviceDN, super.agentID);
    return agentStateEvent;
  }

  /** gets description **/
  public String getDescription() {
    String description;
    // State and reason are printed through the CRACTIMessageConstants lookup tables, not as raw
    // integers.
    description = new StringBuffer()
	.append("AGENT_STATE_EVENT: ")
	.append(super.getDescription())
	.append(" agentstate = ")
	.append(CRACTIMessageConstants.AGENT_STATE_CODE.
	    toString(this.getAgentState()))
	.append(" eventreasoncode = ")
	.append(CRACTIMessageConstants.EVENT_CAUSE.toString(
	    this.getEventReasonCode()))
	.append(" monitoredDevicedn = ")
	.append(this.getMonitoredDeviceDN())
	.toString();
    return description;
  }
}
