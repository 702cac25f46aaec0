/*
 * Reports a control failure as message type 35, pairing the response's invoke ID and socket with a
 * failure code and an error code. Unlike the event classes, both codes are private and have
 * setters. convertToCRACTIMsg reads them at the moment it is called, so values set after
 * construction are the ones sent.
 */
package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTIControlFailureConf;
import com.cisco.Ged188.io.CRACTIMessage;
import com.cisco.Ged188.io.CRACTIMessageConstants;

import java.io.IOException;
import java.net.Socket;

public class CTIControlFailureMsg extends CTIMgrResponseMsg {

  private int failureCode;
  private int errorCode;

  public CTIControlFailureMsg(long invokeId, int failureCode, int errorCode, Socket s) {
    super(35, invokeId, s);
    this.failureCode = failureCode;
    this.errorCode = errorCode;
  }

  /**
   * @param failureCode
   *          the failureCode to set
   */
  public void setFailureCode(int failureCode) {
    this.failureCode = failureCode;
  }

  /**
   * @return the failureCode
   */
  public int getFailureCode() {
    return failureCode;
  }

  /**
   * @param errorCode
   *          the errorCode to set
   */
  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * @return the errorCode
   */
  public int getErrorCode() {
    return errorCode;
  }

  public CRACTIMessage convertToCRACTIMsg() throws IOException {
    CRACTIControlFailureConf msg = new CRACTIControlFailureConf(invokeId, failureCode, errorCode);
    return msg;
  }

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("CONTROL_FAILURE_CONF ").append(super.getDescription());
    // The failure code is shown as text through CRACTIMessageConstants.FAILURE_CODE, while the
    // error code is shown as a raw number.
    sb.append(" failureCode:").append(CRACTIMessageConstants.FAILURE_CODE.toString(failureCode));
    sb.append(" errorCode:").append(errorCode);
    return sb.toString();
  }
}
