/*
 * Carries a logon request for an AD resource, tagged MSG_AD_LOGON. It holds only the resource ID,
 * request ID and IP address passed up to ADRequestMsg.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public class ADLogonMsg extends ADRequestMsg {
  public ADLogonMsg(String theResId, int theReqId, String ipAddress) {
    super(RsrcMgrMsgConsts.MSG_AD_LOGON, theResId, theReqId, ipAddress);
  }

  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    buf.append("ADLogonMsg (Rsrc:"); buf.append(rsrcID); buf.append(" IPAddress:"); buf.append(ipAddress); buf.append(")");
    return buf.toString();
  }


}
