/*
 * Abstract base for events that adds one final monitored device DN to CTIMgrMsg and appends it to
 * the inherited description. The shorter constructors leave the DN null, and the one-argument form
 * also leaves the socket null.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import java.net.Socket;

public abstract class CTIMgrEventMsg extends CTIMgrMsg {

  public final String monitoredDeviceDN;

  CTIMgrEventMsg(int messageType, String agentDN, Socket s) {
    super(messageType, s);
    // Whatever DN a subclass passes becomes the monitored device DN; for agent events, that is the
    // agent DN.
    this.monitoredDeviceDN = agentDN;
  }

  CTIMgrEventMsg(int messageType, Socket s) {
    this(messageType, null, s);
  }

  CTIMgrEventMsg(int messageType) {
    this(messageType, null, null);
  }

  public String getMonitoredDN() {
    return monitoredDeviceDN;
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append(super.getDescription());
    sb.append(" monitoredDeviceDN:").append(monitoredDeviceDN);
    return sb.toString();
  }
}
