/*
 * Positive reply to an AD registration. It hands back the RemoteRIMgr and its keep-alive object,
 * the caller's RemoteAD reference and an IAQ extension string. Only the RemoteRIMgr can be
 * replaced after construction, through setRemoteRIMgr; the other three fields stay as the
 * constructor set them.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.agtDesktop.RemoteAD;
import com.cisco.wf.subsystems.rmcm.RemoteRIMgr;
import com.cisco.wf.subsystems.rmcm.RemoteRIMgrKeepAlive;

//This subclass allows for getting the RemoteRIMgr Object along with the ID
public class ADPosRegisterResponse extends ADPosResponse {
  private RemoteRIMgr r_ri_mgr=null;
  private RemoteRIMgrKeepAlive remoteRIMgrKeepAlive=null;

  private String iaqExtn=null;
  private RemoteAD remoteADObj= null;

  /**
   * Same as the constructor below, except that the IP address passed up is null.
   */
  public ADPosRegisterResponse(String resID, int reqID, String theIAQExtn, RemoteAD remoteObj, RemoteRIMgr remoteObject, RemoteRIMgrKeepAlive remoteKeepAlive) {
    super(resID, null, reqID);
    r_ri_mgr=remoteObject;
    remoteADObj= remoteObj;
    remoteRIMgrKeepAlive=remoteKeepAlive;
    iaqExtn= theIAQExtn;

  }

  public ADPosRegisterResponse(String resID, String ipAddress, int reqID, String theIAQExtn, RemoteAD remoteObj, RemoteRIMgr remoteObject, RemoteRIMgrKeepAlive remoteKeepAlive) {
    super(resID, ipAddress, reqID);
    r_ri_mgr=remoteObject;
    remoteADObj= remoteObj;
    remoteRIMgrKeepAlive=remoteKeepAlive;
    iaqExtn= theIAQExtn;
  }

  /**
   * The only mutator; it changes the RemoteRIMgr but leaves the keep-alive object in place, so the
   * two can end up referring to different managers.
   */
  public void setRemoteRIMgr(RemoteRIMgr remoteObject) {
    r_ri_mgr=remoteObject;
  }

  public RemoteRIMgr getRemoteRIMgr() {
    return r_ri_mgr;
  }

  public RemoteRIMgrKeepAlive getRemoteRIMgrKeepAlive() {
    return remoteRIMgrKeepAlive;
  }

  /**
   * Shows only resource, IP address and request ID; the IAQ extension and the remote objects are
   * left out.
   */
  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    buf.append("ADPosRegisterResponse (Rsrc:"); buf.append(resID); buf.append(" IPAddress:"); buf.append(ipAddress); buf.append(" Req:"); buf.append(getReqID()); buf.append(")");
    return buf.toString();
  }

  public String getIaqExtn() {
    return iaqExtn;
  }

  public RemoteAD getRemoteAD() {
    return remoteADObj;
  }



}
