/*
 * Carries a request, tagged MSG_AD_UNAVAILABLE, to mark an AD resource unavailable, with resource
 * ID, request ID and IP address.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public class ADUnavailableMsg extends ADRequestMsg {
  public ADUnavailableMsg(String theResId, int theReqId, String ipAddress) {
    super(RsrcMgrMsgConsts.MSG_AD_UNAVAILABLE, theResId, theReqId, ipAddress);
  }

  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    buf.append("ADUnavailableMsg (Rsrc:"); buf.append(rsrcID); buf.append(" IPAddress:"); buf.append(ipAddress); buf.append(")");
    return buf.toString();
  }

}
