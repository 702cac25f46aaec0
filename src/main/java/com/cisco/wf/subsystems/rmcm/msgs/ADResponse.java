/*
 * Abstract base for AD responses that adds an int request ID to ADMsg; the field is protected, so
 * subclasses may read or change it directly.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public abstract class ADResponse extends ADMsg {
  protected int reqID;
  
  public ADResponse(String resID, String ipAddress, int reqID) {
    super(resID, ipAddress);
    this.reqID = reqID;
   
  }

  public int getReqID() {
    return reqID;
  }

}
