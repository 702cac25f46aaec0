/*
 * A confirmation that carries only the inherited invoke ID and socket, under message type 8.
 * convertToCRACTIMsg wraps that invoke ID in a CRACTICloseConf, and getDescription adds only a
 * label.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICloseConf;
import com.cisco.Ged188.io.CRACTIMessage;

import java.io.IOException;
import java.net.Socket;

public class CTICloseConfMsg extends CTIMgrResponseMsg {

  public CTICloseConfMsg(long invokeID, Socket s) {
    super(8, invokeID, s);
  }

  public CRACTIMessage convertToCRACTIMsg() throws IOException {
    CRACTICloseConf msg = new CRACTICloseConf(invokeId);
    return msg;
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("CLOSE_CONF ").append(super.getDescription());
    return sb.toString();
  }
}
