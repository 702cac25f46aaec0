/*
 * Abstract base for agent events that keeps an agent DN and an agent ID in final fields. The agent
 * DN is also passed up as the monitored device DN, so getAgentDN and getMonitoredDN return the
 * same value. The shorter constructors set the DN and ID to null, and the one-argument form also
 * sets the socket to null.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import java.net.Socket;

public abstract class CTIMgrAgentEventMsg extends CTIMgrEventMsg {

  public final String agentDN;
  public final String agentID;

  CTIMgrAgentEventMsg(int messageType, String agentDN, String agentID, Socket s) {
    super(messageType, agentDN, s);
    this.agentDN = agentDN;
    this.agentID = agentID;
  }

  CTIMgrAgentEventMsg(int messageType, Socket s) {
    this(messageType, null, null, s);
  }

  CTIMgrAgentEventMsg(int messageType) {
    this(messageType, null, null, null);
  }

  public String getAgentID() {
    return agentID;
  }

  public String getAgentDN() {
    return agentDN;
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append(super.getDescription());
    sb.append(" agentDN:").append(agentDN);
    sb.append(" agentID:").append(agentID);
    return sb.toString();
  }
}
