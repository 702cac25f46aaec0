/*
 * Negative reply to an AD request, carrying an optional text message and ADReasonCode beside the
 * resource ID, IP address and request ID.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public class ADNegResponse extends ADResponse {
  private String message;
  private ADReasonCode reasonCode;

  public ADNegResponse(String resID, int reqID, String message, ADReasonCode reasonCode) {
    super(resID, null, reqID);
    this.message=message;
    this.reasonCode=reasonCode;
  }

  public ADNegResponse(String resID, String ipAddress, int reqID, String message, ADReasonCode reasonCode) {
    super(resID, ipAddress, reqID);
    this.message=message;
    this.reasonCode=reasonCode;
  }

  /**
   * Leaves message and reasonCode null, so both getters return null unless setMessage is called
   * later; reasonCode has no setter.
   */
  public ADNegResponse(String resID, int reqID) {
    super(resID, null, reqID);
  }

  /**
   * With a null IP address, StringBuffer appends the text "null", for example "ADNegResponse
   * (Rsrc:r1 IPAddress:null Req:3)".
   */
  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    buf.append("ADNegResponse (Rsrc:"); buf.append(resID); buf.append(" IPAddress:"); buf.append(ipAddress); buf.append(" Req:"); buf.append(getReqID()); buf.append(")");
    return buf.toString();
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String m) {
    message= m;
  }

  public ADReasonCode getReasonCode(){
    return reasonCode;
  }
}
