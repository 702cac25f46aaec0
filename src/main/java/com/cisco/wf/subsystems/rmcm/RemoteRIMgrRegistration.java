/*
 * RMI interface, named by SERVICE_NAME, with a single remote method that accepts an ADRequest and
 * may fail with RemoteException.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.wf.subsystems.rmcm.msgs.ADRequest;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteRIMgrRegistration extends Remote {

	final String SERVICE_NAME = "com.cisco.wf.subsystems.rmcm.RIMgrRegistration";

	void processRequest(ADRequest req) throws RemoteException;	
}
