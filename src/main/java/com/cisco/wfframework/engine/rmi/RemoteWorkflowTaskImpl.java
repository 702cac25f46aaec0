package com.cisco.wfframework.engine.rmi;

import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfframework.engine.core.RMIManager;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.obj.WFSerializableDebugContext;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContext;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;

/**
 * A debug task as the remote debugger drives it: step by step, reading and changing the
 * context of the workflow on top of the task's stack. When the debugger ends or aborts the
 * task, the task stops at its next step and this object is withdrawn.
 */
public class RemoteWorkflowTaskImpl extends RemoteServer implements RemoteWorkflowTask
{
	private final WFEngineWorkflowDebugTask task;

	public RemoteWorkflowTaskImpl(WFEngineWorkflowDebugTask task)
	{
		super();
		this.task = task;
	}

	private WFWorkflowContext getLiveContext()
	{
		// The live context of the task, not a copy. Reads and writes act on the running task.
		return (WFWorkflowContext)task.getContext();
	}

	public long getID() throws RemoteException
	{
		return task.getID();
	}

	/**
	 * Writes the values the debugger changed into the task's context.
	 */
	public void updateContext(WFSerializableDebugContext contxetObj) throws RemoteException
	{
		// The debugger's values go straight into the running task's context.
		contxetObj.setActualContextFromValues(getLiveContext());
	}

	public WFSerializableDebugContext getContext() throws RemoteException
	{
		WFWorkflowContext live = getLiveContext();
		// A fresh snapshot on every call, so getContextValue builds the whole context to read one
		// value.
		WFSerializableDebugContext context = new WFSerializableDebugContext(live.getDefinition());
		context.setValuesFromActualContext(live);
		return context;
	}

	public WFWorkflowContextDefinition getContextDefinition() throws RemoteException
	{
		return getLiveContext().getDefinition();
	}

	/**
	 * @return The value and TRUE, or its string form and FALSE when it is not serializable.
	 */
	public Object[] getContextValue(int index) throws RemoteException
	{
		return getContext().getSerializableValue(index);
	}

	public Object[] getContextValueAsString(int index) throws RemoteException
	{
		return getContext().getValueAsString(index);
	}

	/**
	 * Takes one step.
	 * @return false once the task has ended.
	 */
	public boolean step() throws RemoteException, WFRuntimeException
	{
		// A null next step means the task has ended.
		return task.stepAndReturnConnection() != null;
	}

	public void stop() throws RemoteException
	{
		task.stop();
		// Releasing wakes a task waiting at a step. arrive() then reports the release and the task
		// stops.
		task.stopDebugging();
	}

	public WFStep getCurrentStep() throws RemoteException
	{
		return task.getDebugStep();
	}

	/**
	 * Takes one step.
	 * @return The step the task is at next, or null once it has ended.
	 */
	public WFStep stepAndReturnConnection() throws RemoteException, WFRuntimeException
	{
		return task.stepAndReturnConnection();
	}

	public WFWorkflow getWorkflow() throws RemoteException
	{
		return task.getWorkflow();
	}

	public void taskStarted() throws RemoteException
	{
	}

	public void taskStepped() throws RemoteException
	{
	}

	public void taskEnded() throws RemoteException
	{
		end();
	}

	public void taskAborted() throws RemoteException
	{
		end();
	}

	private void end()
	{
		// Released first, so the task does not wait forever for a debugger that has gone.
		task.stopDebugging();
		RMIManager.instance().unexport(this);
	}
}
