/*
 * Abstract base for AD events that adds a request ID, a free-text message and an ADReasonCode to
 * the resource ID and IP address held by ADMsg. All three are fixed in the constructor, with no
 * setters.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public abstract class ADEvent extends ADMsg {
  private int reqID;
  private String message;
  private ADReasonCode reasonCode;

  public ADEvent(String resID, String ipAddress, int reqID, String message, ADReasonCode reasonCode) {
    super(resID, ipAddress);
    this.reqID = reqID;
    this.message=message;
    this.reasonCode=reasonCode;
  }

  public int getReqID() {
    return reqID;
  }

  public String getMessage(){
	  return message;
  }
  public ADReasonCode getReasonCode(){
    return reasonCode;
  }

}
