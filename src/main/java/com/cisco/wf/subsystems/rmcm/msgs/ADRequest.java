/*
 * Abstract base for AD requests that adds an int request ID, fixed at construction, to ADMsg.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public abstract class ADRequest extends ADMsg {
  private int reqID;

  public ADRequest(String theResID, String ipAddress, int theReqID) {
    super(theResID, ipAddress);
    reqID = theReqID;
  }

  public int getReqID() {
    return reqID;
  }

}
