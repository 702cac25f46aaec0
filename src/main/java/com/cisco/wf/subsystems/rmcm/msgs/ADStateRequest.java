/*
 * Request asking for an AD to be moved to a target ADState, with a flag that marks the change as
 * forced.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public class ADStateRequest extends ADRequest {
  private ADState state;
  private boolean forced;

  /**
   * Same as the constructor below, except that the IP address passed up is null.
   */
  public ADStateRequest(String resID, int reqID, ADState pState, boolean isForced) {
    super(resID, null, reqID);
    state=pState;
    forced= isForced;
  }

  public ADStateRequest(String resID, String ipAddress, int reqID, ADState pState, boolean isForced) {
    super(resID, ipAddress, reqID);
    state=pState;
    forced= isForced;
  }

  public ADState getState() {
    return state;
  }

  /**
   * state must be non-null for its toString call; the forced flag does not appear in the text.
   */
  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    buf.append("ADStateRequest (Rsrc:"); buf.append(resID); buf.append(" IPAddress:"); buf.append(ipAddress);
    buf.append(" Req:"); buf.append(getReqID());
    buf.append("State:"); buf.append(state.toString());
    buf.append(")");
    return buf.toString();
  }

  public boolean getForced() {
    return forced;
  }

}
