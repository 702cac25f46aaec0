/*
 * A failure response with message type 1 that carries the invoke ID and a status code.
 * convertToCRACTIMsg places both in a CRACTIFailureConf, and getDescription prints the status code
 * as a raw number.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIFailureConf;
import com.cisco.Ged188.io.CRACTIMessage;

import java.io.IOException;
import java.net.Socket;

public class CTIFailureConfMsg extends CTIMgrResponseMsg {

  private int statusCode;

  public CTIFailureConfMsg(long invokeId, int status, Socket s) {
    super(1, invokeId, s);
    this.statusCode = status;
  }

  /**
   * @param statusCode
   *          the statusCode to set
   */
  public void setFailureCode(int statusCode) {
    // This writes statusCode, the only code this class holds and the one convertToCRACTIMsg sends.
    this.statusCode = statusCode;
  }

  /**
   * @return the statusCode
   */
  public int getStatusCode() {
    return statusCode;
  }

  public CRACTIMessage convertToCRACTIMsg() throws IOException {
    CRACTIFailureConf msg = new CRACTIFailureConf(invokeId, statusCode);
    return msg;
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("FAILURE_CONF ").append(super.getDescription());
    sb.append(" statusCode:").append(statusCode);
    return sb.toString();
  }
}
