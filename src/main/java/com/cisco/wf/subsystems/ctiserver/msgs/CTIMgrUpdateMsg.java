/*
 * Abstract base for update events that adds a final short updateType to CTIMgrEventMsg. It stores
 * the given DN as the monitored device DN and appends the update type after the inherited
 * description.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import java.net.Socket;

public abstract class CTIMgrUpdateMsg extends CTIMgrEventMsg {

  public final short updateType;

  CTIMgrUpdateMsg(int messageType, String agentDN, Socket s, short updateType) {
    super(messageType, agentDN, s);
    this.updateType = updateType;
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append(super.getDescription());
    sb.append(" updateType: ").append(updateType);
    return sb.toString();
  }
}
