package com.cisco.wfframework.engine.rmi;

import com.cisco.wfapi.WFException;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.remote.engine.RemoteWorkflowManager;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;

/**
 * Remote refresh of the scripts the engine has loaded: the engine drops them and its
 * subsystems are told to reload them.
 */
public class RemoteWorkflowManagerImpl extends RemoteServer implements RemoteWorkflowManager
{
	public RemoteWorkflowManagerImpl()
	{
		super();
	}

	public void refreshScript(String scriptName) throws RemoteException
	{
		try
		{
			// Drops one script from the cache. Failures reach the client as RemoteException.
			WFWorkflow.getWorkflowCache().refresh(scriptName);
		}
		catch (WFException e)
		{
			throw new RemoteException("Unable to refresh " + scriptName, e);
		}
	}

	public void refreshScriptAll() throws RemoteException
	{
		// Drops every cached script at once.
		WFWorkflow.getWorkflowCache().clear();
	}
}
