/*
 * Event reporting an AD's current ADState, adding the state to the request ID, message and reason
 * code kept by ADEvent.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public class ADStateEvent extends ADEvent {
  private ADState state;

  /**
   * Short form that fills a null IP address, an empty message and a REASON_UNKNOWN code.
   */
  public ADStateEvent(String resID, int reqID, ADState state) {
    super(resID, null, reqID, "", new ADReasonCode(ADReasonCode.REASON_UNKNOWN));
    this.state=state;
  }

  /**
   * Same as the full form below, except that the IP address is null.
   */
  public ADStateEvent(String resID, int reqID, ADState state, String message, ADReasonCode reasonCode) {
    super(resID, null, reqID, message, reasonCode);
    this.state=state;
  }
  
  public ADStateEvent(String resID, String ipAddress, int reqID, ADState state, String message, ADReasonCode reasonCode) {
    super(resID, ipAddress, reqID, message, reasonCode);
    this.state=state;
  }


  public ADState getState() {
    return state;
  }

  /**
   * Shows resource, IP address and state only; the request ID, message and reason code are left
   * out, and state must be non-null.
   */
  public String getDescription() {
    StringBuffer buf= new StringBuffer();
    buf.append("ADStateEvent (Rsrc:"); buf.append(resID); buf.append(" IPAddress:"); buf.append(ipAddress);
    buf.append(" State:");buf.append(state.toString());
    buf.append(")");
    return buf.toString();
  }
}
