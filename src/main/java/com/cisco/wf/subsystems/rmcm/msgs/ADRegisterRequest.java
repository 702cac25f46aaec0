/*
 * Registration request in the ADRequest hierarchy, holding a password, a forced flag and a
 * RemoteAD reference; unlike ADRegisterMsg, it has no setters.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.agtDesktop.RemoteAD;

public class ADRegisterRequest extends ADRequest {
  private String pwd;
  private RemoteAD remote_ad= null;
  private boolean forced= false;

  /**
   * Same as the full form below, except that the IP address passed up is null.
   */
  public ADRegisterRequest(String resID, int reqID, String thePwd, boolean isForced, RemoteAD ad) {
    super(resID, null, reqID);
    pwd= thePwd;
    remote_ad= ad;
    forced= isForced;
  }

  public ADRegisterRequest(String resID, String ipAddress, int reqID, String thePwd, boolean isForced, RemoteAD ad) {
    super(resID, ipAddress, reqID);
    pwd= thePwd;
    remote_ad= ad;
    forced= isForced;
  }

  public String getPassword() {
    return pwd;
  }

  public RemoteAD getRemoteAD() {
    return remote_ad;
  }

  public boolean getForced() {
    return forced;
  }

  /**
   * Omits the password and the forced flag; shows resource ID, IP address and request ID only.
   */
  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    buf.append("ADRegisterRequest (Rsrc:"); buf.append(resID); buf.append(" IPAddress:"); buf.append(ipAddress); buf.append(" Req:"); buf.append(getReqID()); buf.append(")");
    return buf.toString();
  }

}
