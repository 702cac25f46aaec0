/*
 * Remote contract with a single operation, refresh, callable over RMI.
 */
package com.cisco.wf.subsystems.voicebrowser.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteSubsystemVBIntf extends Remote {

  public static final String SERVICE_NAME = "com.cisco.wf.subsystems.voicebrowser.remote.RemoteSubsystemVB";

  /**
   * Callers must handle RemoteException when the remote call fails.
   */
  public void refresh()  throws RemoteException;

}
