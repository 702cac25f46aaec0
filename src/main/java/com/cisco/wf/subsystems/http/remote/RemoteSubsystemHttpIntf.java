/*
 * Remote interface for the HTTP subsystem, with one refresh call and two per-URI trigger calls,
 * each void and able to throw RemoteException.
 */
package com.cisco.wf.subsystems.http.remote;

import java.rmi.RemoteException;

public interface RemoteSubsystemHttpIntf extends java.rmi.Remote
{
	public static final String SERVICE_NAME = "com.cisco.wf.subsystems.http.remote.RemoteSubsystemHttp";
	public void refresh() throws RemoteException;
	public void refreshTrigger(String uri) throws RemoteException;
	public void deleteTrigger(String uri) throws RemoteException;
}

/* :tabSize=4:indentSize=4:noTabs=true:folding=explicit:collapseFolds=1: */
