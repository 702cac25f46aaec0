/*
 * Binds the application manager contract to RMI under the fixed name in SERVICE_NAME.
 */
package com.cisco.app.remote.rmi;

import com.cisco.app.remote.RemoteApplicationManager;

import java.rmi.Remote;

public interface RMIApplicationManager extends RemoteApplicationManager, Remote
{
  public static final String SERVICE_NAME = "com.cisco.app.remote.rmi.RMIApplicationManager";
}
