/*
 * Request in the ADRequest hierarchy asking for an AD's current state to be synchronised, with an
 * optional IP address.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public class ADSyncStateRequest extends ADRequest {
  
  public ADSyncStateRequest(String resID, int reqID) {
    super(resID, null, reqID);
  }

  public ADSyncStateRequest(String resID, String ipAddress, int reqID) {
    super(resID, ipAddress, reqID);
  }

  /**
   * Prints resource and request ID only, so the IP address never appears even when it was given.
   */
  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    buf.append("ADSyncStateRequest (Rsrc:"); buf.append(resID); buf.append(" Req:"); buf.append(getReqID()); buf.append(")");
    return buf.toString();
  }

}
