package com.cisco.wfframework.remote.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Interface to get the status of the subsystems used by the workflow engine
 */

public interface RemoteSubsystemState extends Remote{

	/**
	 * The states come back as a raw Hashtable whose entries are serialized over RMI, so they must
	 * be serializable.
	 */
	public Hashtable getSubsystemStates() throws RemoteException;
}
