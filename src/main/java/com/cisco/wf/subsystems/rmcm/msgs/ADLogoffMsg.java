/*
 * Carries a logoff request for an AD resource, tagged MSG_AD_LOGOFF, with a flag saying whether
 * the logoff is forced.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public class ADLogoffMsg extends ADRequestMsg {
  /**
   * Set only by the constructor and read through getForced; getDescription does not show it.
   */
  private boolean forced;

  public ADLogoffMsg(String theResId, int theReqId, String ipAddress, boolean isForced) {
    super(RsrcMgrMsgConsts.MSG_AD_LOGOFF, theResId, theReqId, ipAddress);
    forced = isForced;
  }

  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    buf.append("ADLogoffMsg (Rsrc:"); buf.append(rsrcID); buf.append(" IPAddress:"); buf.append(ipAddress); buf.append(")");
    return buf.toString();
  }

  public boolean getForced() {
    return forced;
  }

}
