/*
 * A heartbeat confirmation under message type 6 that holds nothing beyond the inherited invoke ID
 * and socket. convertToCRACTIMsg puts that invoke ID in a CRACTIHeartbeatConf, and getDescription
 * adds only a label.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIHeartbeatConf;
import com.cisco.Ged188.io.CRACTIMessage;

import java.io.IOException;
import java.net.Socket;

public class CTIHeartbeatConfMsg extends CTIMgrResponseMsg {

  public CTIHeartbeatConfMsg(long invokeID, Socket s) {
    super(6, invokeID, s);
  }

  public CRACTIMessage convertToCRACTIMsg() throws IOException {
    CRACTIHeartbeatConf msg = new CRACTIHeartbeatConf(invokeId);
    return msg;
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("HEARTBEAT_CONF ").append(super.getDescription());
    return sb.toString();
  }
}
