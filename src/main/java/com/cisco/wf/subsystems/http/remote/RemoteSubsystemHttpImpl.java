/*
 * Abstract server base for the HTTP subsystem's remote interface; subclasses supply the three void
 * operations.
 */
package com.cisco.wf.subsystems.http.remote;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class RemoteSubsystemHttpImpl
	extends UnicastRemoteObject
	implements RemoteSubsystemHttpIntf
{
	/**
	 * super() exports the object, so a RemoteException here means exporting failed.
	 */
	protected RemoteSubsystemHttpImpl() throws RemoteException
	{
		super();
	}

	public abstract void deleteTrigger(String uri) throws RemoteException;
	public abstract void refreshTrigger(String uri) throws RemoteException;
	public abstract void refresh() throws RemoteException;
}

/* :tabSize=4:indentSize=4:noTabs=true:folding=explicit:collapseFolds=1: */
