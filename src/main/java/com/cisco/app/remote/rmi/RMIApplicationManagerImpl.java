/*
 * Gives RMI implementations of the application manager a base that UnicastRemoteObject exports as
 * a remote object as soon as it is constructed, and re-declares every manager operation as
 * abstract for a concrete subclass to supply. The three constructors choose how the export
 * happens: on an anonymous port, on a given port, or on a given port with custom client and server
 * socket factories.
 */
package com.cisco.app.remote.rmi;

import com.cisco.app.ApplicationCfg;
import com.cisco.wfapi.WFException;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

public abstract class RMIApplicationManagerImpl extends UnicastRemoteObject
  implements RMIApplicationManager
{
  protected RMIApplicationManagerImpl() throws RemoteException
  {
    super();
  }

  /**
   * A port of 0 lets the RMI runtime choose an anonymous port; each constructor throws
   * RemoteException if the export fails.
   */
  protected RMIApplicationManagerImpl(int port) throws RemoteException
  {
    super(port);
  }

  /**
   * The client socket factory travels to callers with the stub and makes their connections, while
   * the server socket factory creates the listening socket here.
   */
  protected RMIApplicationManagerImpl(int port, RMIClientSocketFactory cf, RMIServerSocketFactory sf)
    throws RemoteException
  {
    super(port, cf, sf);
  }

  public abstract void reload(String file) throws WFException, RemoteException;

  public abstract void reload(ApplicationCfg cfg) throws WFException, RemoteException;

  public abstract void reloadAll() throws WFException, RemoteException;

  public abstract void reloadAll(String path) throws WFException, RemoteException;

  public abstract void unload(String name) throws RemoteException;

  public abstract void invoke(String name, Map params)
    throws InterruptedException, WFException, RemoteException;

  public abstract void invoke(String name, Map params, boolean isWait)
    throws InterruptedException, WFException, RemoteException;

  public abstract void invoke(String name, Map params, long timeout)
    throws InterruptedException, WFException, RemoteException;

  public abstract void invoke(String name, Map params, long timeout, boolean isWait)
    throws InterruptedException, WFException, RemoteException;

  public abstract void invokeDefault(String name, Map params)
    throws InterruptedException, WFException, RemoteException;

  public abstract void invokeDefault(String name, Map params, boolean isClient)
    throws InterruptedException, WFException, RemoteException;    
}
