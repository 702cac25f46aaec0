/*
 * Carries a request, tagged MSG_AD_AVAILABLE, to mark an AD resource available, and passes the
 * resource ID, request ID and IP address up to ADRequestMsg.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public class ADAvailableMsg extends ADRequestMsg {
  public ADAvailableMsg(String theResId, int theReqId, String ipAddress) {
    super(RsrcMgrMsgConsts.MSG_AD_AVAILABLE, theResId, theReqId, ipAddress);
  }

  /**
   * Unlike the logon and logoff messages, this description shows only the resource ID, not the IP
   * address or request ID.
   */
  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    buf.append("ADAvailableMsg (Rsrc:"); buf.append(rsrcID); buf.append(")");
    return buf.toString();
  }
}
