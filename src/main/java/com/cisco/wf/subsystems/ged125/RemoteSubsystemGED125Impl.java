package com.cisco.wf.subsystems.ged125;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Exported through UnicastRemoteObject at construction; subclasses provide the remote
 * operations.
 */
public abstract class RemoteSubsystemGED125Impl
	extends UnicastRemoteObject
	implements RemoteSubsystemGED125
{
	/**
	 * Throws RemoteException when the object cannot be exported.
	 */
	protected RemoteSubsystemGED125Impl() throws RemoteException
	{
		// UnicastRemoteObject's constructor exports this object on an anonymous port, so it takes
		// calls once constructed.
		super();
	}
}
