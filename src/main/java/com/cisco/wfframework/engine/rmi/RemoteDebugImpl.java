package com.cisco.wfframework.engine.rmi;

import com.cisco.debug.DebugTaskInfo;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfframework.engine.core.RMIManager;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.remote.engine.RemoteDebug;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.util.Hashtable;

/**
 * Remote debugging of workflows: a debug task is either started on a workflow the debugger
 * sends, or taken as the next task the engine creates for a named workflow (reactive
 * debugging). Either way the task waits at each step for the debugger.
 */
public class RemoteDebugImpl extends RemoteServer implements RemoteDebug
{
	/** workflow name -> DebugTaskInfo of the reactive requests a task was created for */
	private final Hashtable created = new Hashtable();

	public RemoteWorkflowTask startWorkflowTask(WFWorkflow wfWorkflow) throws RemoteException, WFPreprocessException
	{
		WFInvoker invoker = SubsystemManager.instance().getInvoker();
		// A preprocessing failure throws before anything is created or exported.
		wfWorkflow.preprocess();
		WFEngineWorkflowDebugTask task = new WFEngineWorkflowDebugTask(wfWorkflow);
		RemoteWorkflowTaskImpl remote = new RemoteWorkflowTaskImpl(task);
		// Exported before invoke, so the remote object exists by the time the task first waits. It
		// is withdrawn again if invoke fails.
		RMIManager.instance().export(remote);
		try
		{
			// The task starts on an engine thread and waits at its first step for the debugger.
			invoker.invoke(task);
		}
		catch (WFException e)
		{
			RMIManager.instance().unexport(remote);
			throw new RemoteException("Unable to start the debug task of " + wfWorkflow.getName(), e);
		}
		return remote;
	}

	/**
	 * Waits up to timeout ms for the engine to create a task of the named workflow.
	 * @return The task, held at its first step, or null.
	 */
	public RemoteWorkflowTask waitForNewWorkflowTask(DebugTaskInfo taskInfo, long timeout) throws RemoteException
	{
		WFEngineWorkflowDebugTask task;
		try
		{
			task = SubsystemManager.instance().getEngineInvoker().waitForTask(taskInfo.getTaskName(), timeout);
		}
		catch (InterruptedException e)
		{
			throw new RemoteException("Interrupted while waiting for a task of " + taskInfo.getTaskName(), e);
		}
		// On timeout, nothing is recorded or exported.
		if (task == null)
			return null;
		// Keyed by workflow name, so a later request for the same workflow replaces the earlier
		// one.
		created.put(taskInfo.getTaskName(), taskInfo);
		RemoteWorkflowTaskImpl remote = new RemoteWorkflowTaskImpl(task);
		RMIManager.instance().export(remote);
		return remote;
	}

	/**
	 * @return The request a task of the named workflow was created for, or null.
	 */
	public DebugTaskInfo checkIfTaskCreated(String id) throws RemoteException
	{
		return (DebugTaskInfo)created.get(id);
	}

	/**
	 * @return The scripts the engine has loaded, less the system scripts the privilege
	 * settings name.
	 */
	public String[] getNonSystemScripts() throws RemoteException
	{
		// If the properties cannot be read, no script counts as a system script and all loaded
		// names are returned.
		java.util.Set system = java.util.Collections.EMPTY_SET;
		try
		{
			system = new com.cisco.wfframework.privilege.ConfigurationProperties(System.getProperty(
				"com.cisco.wfframework.privilege.WFSYSDB_PROPERTY_FILE", "/usr/wfavvid/wfsysdb.properties"))
				.getSetValue("com.cisco.wf.wfsysdb.WFSysdbCcnAppsWorkflow.systemScripts");
		}
		catch (com.cisco.wfframework.privilege.ConfigurationException e)
		{
		}
		java.util.Vector names = new java.util.Vector();
		// Requires the engine's invoker to be a WFEngineInvoker; any other invoker throws
		// ClassCastException.
		String[] loaded = ((com.cisco.wfframework.engine.core.WFEngineInvoker)SubsystemManager.instance().getInvoker()).getLoadedNames();
		for (int i = 0; i < loaded.length; i++)
			if (!system.contains(loaded[i]))
				names.addElement(loaded[i]);
		return (String[])names.toArray(new String[names.size()]);
	}
}
