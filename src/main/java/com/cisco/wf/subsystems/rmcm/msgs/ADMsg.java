package com.cisco.wf.subsystems.rmcm.msgs;

import java.io.Serializable;

/**
 * Base of the requests, responses and events exchanged with an agent desktop over RMI: the
 * resource id and the desktop's IP address, either of which may be null.
 */
public abstract class ADMsg implements Serializable {

  /**
   * Both may be null; subclasses read them directly.
   */
  protected String resID;
  protected String ipAddress;

  public ADMsg(String resID, String ipAddress) {
    this.resID = resID;
    this.ipAddress = ipAddress;
  }

  public String getResID() {
    return resID;
  }

  public String getIPAddress() {
    return ipAddress;
  }

  public abstract String getDescription();
}
