package com.cisco.wfframework.remote.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Interface to workflow manager */

public interface RemoteWorkflowManager extends Remote {

	/** name which identifies this interface */
	public static final String SERVICE_NAME = "com.cisco.wfframework.remote.engine.RemoteWorkflowManager";
	/**
	 * Refresh a script in the engine. This operation will affect only the
	 * Script that has the name provided in the input parameter.
	 */
	public void refreshScript(String scriptName) throws RemoteException;
	/**
	 * This method will force a refresh of the Script Cache in the engine.
	 * This method will act on all the scripts.
	 */
	public void refreshScriptAll() throws RemoteException;

}
