/*
 * Negative reply to an AD registration. It records whether the resource was already registered and
 * carries a RemoteAD reference beside the message and reason code kept by ADNegResponse.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.agtDesktop.RemoteAD;

public class ADNegRegisterResponse extends ADNegResponse {

  private boolean alreadyRegistered=false;
  private RemoteAD remoteADObj= null;

  /**
   * Short form that passes a null IP address, an empty message and a new REASON_UNKNOWN code, so
   * getReasonCode never returns null here.
   */
  public ADNegRegisterResponse(String resID, int reqID, boolean isAlreadyRegistered, RemoteAD remoteObj) {
    super(resID, null, reqID, "", new ADReasonCode(ADReasonCode.REASON_UNKNOWN));
    alreadyRegistered= isAlreadyRegistered;
    remoteADObj= remoteObj;
  }

  /**
   * Same as the full form below, except that the IP address passed up is null.
   */
  public ADNegRegisterResponse(String resID, int reqID, boolean isAlreadyRegistered, RemoteAD remoteObj, String message, ADReasonCode reasonCode) {
    super(resID, null, reqID, message, reasonCode);
    alreadyRegistered= isAlreadyRegistered;
    remoteADObj= remoteObj;
  }

  public ADNegRegisterResponse(String resID, String ipAddress, int reqID, boolean isAlreadyRegistered, RemoteAD remoteObj, String message, ADReasonCode reasonCode) {
    super(resID, ipAddress, reqID, message, reasonCode);
    alreadyRegistered= isAlreadyRegistered;
    remoteADObj= remoteObj;
  }

  public boolean isAlreadyRegistered() {
    return alreadyRegistered;
  }

  public RemoteAD getRemoteAD() {
    return remoteADObj;
  }

}
