/*
 * RMI interface, named by SERVICE_NAME, through which a remote caller passes ADRequest messages as
 * synchronisation requests.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.wf.subsystems.rmcm.msgs.ADRequest;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteRIMgrKeepAlive extends Remote 
{
	public static final String SERVICE_NAME = "com.cisco.wf.subsystems.rmcm.RIMgrKeepAlive";

	void processSyncRequest (ADRequest req) throws RemoteException;
}
