package com.cisco.wfframework.remote.engine;

import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfframework.obj.WFSerializableDebugContext;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface allows the state of a <code>WorkflowTask</code> execution
 * to be observed and manipulated outside of the process where it is actually
 * executing.  As such the interface implementation must be remotable. 
 * <code>RemoteWorkflowTask</code> instances are created through the
 * <code>RemoteDebug</code> interface.
 */

public interface RemoteWorkflowTask extends Remote {

	/**
	 * Requests the ID of this instance.
	 * 
	 */
	
	public long getID() throws RemoteException;

	/**
	 * Update the task's context with the designated serializable debug context
	 * object. This can be used to give a workflow task a new starting context.
	 */

	public void updateContext(WFSerializableDebugContext contxetObj)
			throws RemoteException;

	/**
	 * Requests the <code>WFSerializableDebugContext</code>
	 * 
	 */

	
	public WFSerializableDebugContext getContext() throws RemoteException;

	/**
	 * Return this task's context definition (summary information).
	 */

	
	public WFWorkflowContextDefinition getContextDefinition()
			throws RemoteException;

	/**
	 * Return the value of the specified context variable.
	 */

	
	public Object[] getContextValue(int index) throws RemoteException;

	/**
	 * Return the string value of the specified context variable.
	 */

	public Object[] getContextValueAsString(int index) throws RemoteException;

	/**
	 * Advance the workflow task through the next node. Returns true if the
	 * workflow has stepped without an error.
	 */
	
	public boolean step() throws RemoteException, WFRuntimeException;

	/**
	 * Abort the <code>WorkflowTask</code>.
	 */
	public void stop() throws RemoteException;

	/**
	 * Returns the step the <code>WorkflowTask</code> is currently at.
	 * 
	 */

	
	public WFStep getCurrentStep() throws RemoteException;

	/**
	 * Execute the next node in the workflow and return the WFStep
	 * where control has currently stopped.
	 */

	public WFStep stepAndReturnConnection() throws RemoteException,
			WFRuntimeException;

	/**
	 * Returns the <code>WFWorkflow</code> of this
	 * <code>WorkflowTask</code> instance.
	 */

	
	public WFWorkflow getWorkflow() throws RemoteException;

	/** Informs the debugger that the workflow wfWorkflowTask has started */

	
	public void taskStarted() throws RemoteException;

	/** Informs the debugger that wfWorkflowTask has stepped */

	
	public void taskStepped() throws RemoteException;

	/** Informs the debugger that the WorkflowTask has ended */

	
	public void taskEnded() throws RemoteException;

	/** Informs the debugger that the WorkflowTask is being aborted */

	
	public void taskAborted() throws RemoteException;
}
