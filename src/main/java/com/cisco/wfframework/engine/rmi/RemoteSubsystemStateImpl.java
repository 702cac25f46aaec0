package com.cisco.wfframework.engine.rmi;

import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.remote.engine.RemoteSubsystemState;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.util.Hashtable;

/**
 * Remote view of the state of each configured subsystem.
 */
public class RemoteSubsystemStateImpl extends RemoteServer implements RemoteSubsystemState
{
	/**
	 * @return Subsystem class name -> state (e.g. "IN_SERVICE", "NOT_LICENSED", "FAILED").
	 */
	public Hashtable getSubsystemStates() throws RemoteException
	{
		// RMI sends the Hashtable to the client by value, so the client gets a snapshot.
		return SubsystemManager.instance().getSubsystemStates();
	}
}
