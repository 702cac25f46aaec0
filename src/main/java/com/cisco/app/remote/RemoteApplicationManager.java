/*
 * Declares the operations a remote client can call, over Java RMI since the interface extends
 * Remote, to reload applications from a file, a configuration, all sources or a path, to unload
 * one by name, and to invoke one by name with a parameter map. Every method declares
 * RemoteException, which RMI requires of remote interface methods.
 */
package com.cisco.app.remote;

import com.cisco.app.ApplicationCfg;
import com.cisco.wfapi.WFException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface RemoteApplicationManager extends Remote
{
  public void reload(String file) throws WFException, RemoteException;

  public void reload(ApplicationCfg cfg) throws WFException, RemoteException;

  public void reloadAll() throws WFException, RemoteException;

  public void reloadAll(String path) throws WFException, RemoteException;

  public void unload(String name) throws RemoteException;

  /**
   * The invoke overloads differ only in whether the caller supplies a timeout, a wait flag or
   * both; what is used when one is omitted is left to the implementation.
   */
  public void invoke(String name, Map params)
    throws InterruptedException, WFException, RemoteException;

  public void invoke(String name, Map params, boolean isWait)
    throws InterruptedException, WFException, RemoteException;

  public void invoke(String name, Map params, long timeout)
    throws InterruptedException, WFException, RemoteException;

  public void invoke(String name, Map params, long timeout, boolean isWait)
    throws InterruptedException, WFException, RemoteException;

  public void invokeDefault(String name, Map params)
    throws InterruptedException, WFException, RemoteException;
    
  public void invokeDefault(String name, Map params, boolean isClient)
    throws InterruptedException, WFException, RemoteException;
}
