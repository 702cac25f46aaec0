/*
 * RMI interface for sending ADRequest messages to a remote RIMgr and for reading a state by
 * resource id and extension id.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.wf.subsystems.rmcm.msgs.ADRequest;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteRIMgr extends Remote {
	void   processRequest (ADRequest req) throws RemoteException;
	int    getState       (String resId, String extnId) throws RemoteException;
}
