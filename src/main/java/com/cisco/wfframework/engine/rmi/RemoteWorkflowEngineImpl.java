package com.cisco.wfframework.engine.rmi;

import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfframework.WFFramework;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.WFEngine;
import com.cisco.wfframework.engine.core.RMIManager;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.obj.StartWorkflowable;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.remote.engine.RemoteDebug;
import com.cisco.wfframework.remote.engine.RemoteReport;
import com.cisco.wfframework.remote.engine.RemoteSubsystemState;
import com.cisco.wfframework.remote.engine.RemoteTrace;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;
import com.cisco.wfframework.remote.engine.RemoteWorkflowManager;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;

/**
 * The engine as remote clients (the editor, the administration) see it: it starts tasks of
 * the workflows sent to it, shuts the engine down, and hands out the engine's debug, report,
 * trace and subsystem-state services. Creating it exports nothing; the RMI manager exports it
 * and its services when the engine starts.
 */
public class RemoteWorkflowEngineImpl extends RemoteServer implements RemoteWorkflowEngine
{
	/**
	 * The services are built with the engine but exported only by exportServices().
	 */
	private final RemoteWorkflowManagerImpl workflowManager = new RemoteWorkflowManagerImpl();
	private final RemoteDebugImpl debug = new RemoteDebugImpl();
	private final RemoteReportImpl report = new RemoteReportImpl();
	private final RemoteSubsystemStateImpl subsystemState = new RemoteSubsystemStateImpl();
	private RemoteTrace remoteTrace = null;

	public RemoteWorkflowEngineImpl() throws RemoteException
	{
		super();
	}

	/**
	 * Exports this engine and its services.
	 */
	public void exportServices() throws RemoteException
	{
		RMIManager rmi = RMIManager.instance();
		rmi.export(this);
		rmi.export(workflowManager);
		rmi.export(debug);
		rmi.export(report);
		rmi.export(subsystemState);
		// Creates the engine's own trace control if none was set.
		rmi.export(getRemoteTrace());
	}

	public RemoteWorkflowManager getRemoteWorkflowManager()
	{
		return workflowManager;
	}

	/**
	 * Sets the remote trace control handed to clients, replacing the engine's own.
	 */
	public synchronized void setRemoteTrace(RemoteTrace trace) throws RemoteException
	{
		// Withdraws the previous control, so only one is exported at a time.
		if (remoteTrace != null)
			RMIManager.instance().unexport(remoteTrace);
		remoteTrace = trace;
		RMIManager.instance().export(trace);
	}

	private synchronized RemoteTrace getRemoteTrace() throws RemoteException
	{
		if (remoteTrace == null)
			remoteTrace = new RemoteTraceImpl();
		return remoteTrace;
	}

	/**
	 * Preprocesses the workflow, creates its task, lets the start data fill the task's context
	 * and runs the task.
	 */
	public void startTask(StartWorkflowable wfIndication, WFWorkflow wfWorkflow) throws RemoteException, WFPreprocessException
	{
		WFInvoker invoker = SubsystemManager.instance().getInvoker();
		wfWorkflow.preprocess();
		try
		{
			com.cisco.wfapi.WFWorkflowTask task = invoker.createWorkflowTask(wfWorkflow);
			// With no start data, the task runs with its context as created.
			if (wfIndication != null)
				wfIndication.doExchange(task);
			invoker.invoke(task);
		}
		catch (WFException e)
		{
			// Preprocessing failures are not wrapped: they leave as WFPreprocessException before
			// any task exists.
			throw new RemoteException("Unable to start a task of " + wfWorkflow.getName(), e);
		}
	}

	/**
	 * Shuts the engine down once this call has returned.
	 */
	public void shutDown() throws RemoteException
	{
		// A separate thread lets this remote call return before the engine goes down.
		Thread t = new Thread("RemoteWorkflowEngine-shutDown") {
			public void run() {
				WFEngine.shutdownEngine();
			}
		};
		t.start();
	}

	public RemoteDebug getRemoteDebugInterface() throws RemoteException
	{
		return debug;
	}

	public RemoteReport getRemoteReportInterface() throws RemoteException
	{
		return report;
	}

	public RemoteTrace getRemoteTraceInterface() throws RemoteException
	{
		return getRemoteTrace();
	}

	public RemoteSubsystemState getRemoteSubsystemStateInterface() throws RemoteException
	{
		return subsystemState;
	}

	public String getDescription() throws RemoteException
	{
		Settings settings = Settings.instance();
		return "Workflow engine " + WFFramework.MAJOR_VERSION + "." + WFFramework.MINOR_VERSION
			+ " at " + settings.getHostname() + ":" + settings.getRMIPort();
	}
}
