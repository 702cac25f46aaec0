/*
 * Abstract base for call events that adds no state to CTIMgrEventMsg. Its constructors forward the
 * message type, monitored DN and socket, setting any omitted values to null, and getDescription
 * returns the inherited text unchanged.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import java.net.Socket;

public abstract class CTIMgrCallEventMsg extends CTIMgrEventMsg {

  CTIMgrCallEventMsg(int messageType, String monitoredDN, Socket s) {
    super(messageType, monitoredDN, s);
  }

  CTIMgrCallEventMsg(int messageType, Socket s) {
    this(messageType, null, s);
  }

  CTIMgrCallEventMsg(int messageType) {
    this(messageType, null, null);
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append(super.getDescription());
    return sb.toString();
  }
}
