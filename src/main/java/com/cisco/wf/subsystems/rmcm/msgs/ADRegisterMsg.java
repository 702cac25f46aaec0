/*
 * Carries a registration request, tagged MSG_AD_REGISTER, holding a password, a forced flag and
 * the caller's RemoteAD reference beside the resource, request ID and IP address.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.agtDesktop.RemoteAD;

public class ADRegisterMsg extends ADRequestMsg {

  private String password = null;
  private RemoteAD remoteADObj= null;
  private boolean forced= false;

  /**
   * Stores all three extra fields as given; none are checked for null.
   */
  public ADRegisterMsg(String theResId, int theReqId, String ipAddress, String pw, boolean isForced, RemoteAD remoteObj) {
    super(RsrcMgrMsgConsts.MSG_AD_REGISTER, theResId, theReqId, ipAddress);

    remoteADObj= remoteObj;
    password = pw;
    forced= isForced;
  }

  public String getPassword() {
    return password;
  }

  /**
   * The password and the RemoteAD reference can be replaced after construction; forced cannot.
   */
  public void setPassword(String pw) {
    password = pw;
  }

  public RemoteAD getRemoteADObject() {
    return remoteADObj;
  }

  public void setRemoteADObject(RemoteAD red) {
    remoteADObj = red;
  } 
  
  public boolean getForced() {
    return forced;
  }

  /**
   * Leaves out the password, the forced flag and the remote object; only resource ID and IP
   * address appear.
   */
  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    buf.append("ADRegisterMsg (Rsrc:"); buf.append(rsrcID); buf.append(" IPAddress:"); buf.append(ipAddress); buf.append(")");
    return buf.toString();
  }

}
