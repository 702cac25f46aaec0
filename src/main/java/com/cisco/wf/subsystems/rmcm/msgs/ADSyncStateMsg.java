/*
 * Request message, tagged MSG_AD_SYNC_STATE, asking for an AD's state to be synchronised; it
 * carries only resource and request IDs.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public class ADSyncStateMsg extends ADRequestMsg {


  public ADSyncStateMsg(String theResId, int theReqId) {
    // Passes null as the IP address, so getIPAddress returns null here rather than the empty
    // string the three-argument parent constructor would set.
    super(RsrcMgrMsgConsts.MSG_AD_SYNC_STATE, theResId, theReqId, null);
  }

  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    buf.append("ADSyncStateMsg (Rsrc:"); buf.append(rsrcID); buf.append(" ReqID:"); buf.append(getReqID()); buf.append(")");
    return buf.toString();
  }

}
