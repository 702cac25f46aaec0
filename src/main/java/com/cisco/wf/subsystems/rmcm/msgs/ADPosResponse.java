/*
 * Abstract marker base for positive AD responses; it only forwards resource ID, IP address and
 * request ID to ADResponse.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public abstract class ADPosResponse extends ADResponse {

  public ADPosResponse(String resID, String ipAddress, int reqID) {
    super(resID, ipAddress, reqID);
  }
}
