/*
 * Abstract RMI server base: subclasses implement refresh, and each instance is exported for remote
 * calls when constructed.
 */
package com.cisco.wf.subsystems.voicebrowser.remote;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class RemoteSubsystemVBImpl
    extends UnicastRemoteObject
    implements RemoteSubsystemVBIntf {

  protected RemoteSubsystemVBImpl() throws RemoteException {
    super();
  }
}
