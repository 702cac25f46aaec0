/*
 * Abstract base for responses that adds a final invoke ID to CTIMgrMsg and appends it to the
 * inherited description. Its subclasses pass that invoke ID into their CRACTI confirmation
 * objects.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import java.net.Socket;

public abstract class CTIMgrResponseMsg extends CTIMgrMsg {

  public final long invokeId;

  /**
   * @param messageType
   *          type
   */
  public CTIMgrResponseMsg(int messageType, long invokeId, Socket s) {
    super(messageType, s);
    this.invokeId = invokeId;
  }

  public long getInvokeId() {
    return invokeId;
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append(super.getDescription());
    sb.append(" invokeID:").append(invokeId);
    return sb.toString();
  }
}
