/*
 * Positive reply to a sync-state request that reports the AD's current ADState.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public class ADSyncStateResponse extends ADPosResponse {
  private ADState state;

  /**
   * Passes a null IP address up, so the description shows "IPAddress:null".
   */
  public ADSyncStateResponse(String resID, int reqID, ADState state) {
    super(resID, null, reqID);
    this.state=state;
  }

  public ADSyncStateResponse(String resID, String ipAddress, int reqID, ADState state) {
    super(resID, ipAddress, reqID);
    this.state=state;

  }

  public ADState getState() {
    return state;
  }

  /**
   * Calls state.toString(), so state must be non-null; an ADState of 5 gives " State:IN-SESSION".
   */
  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    buf.append("ADSyncStateResponse (Rsrc:"); buf.append(resID); buf.append(" IPAddress:"); buf.append(ipAddress);
    buf.append(" Req:"); buf.append(getReqID());
    buf.append(" State:"); buf.append(state.toString());
    buf.append(")");
    return buf.toString();
  }
}
