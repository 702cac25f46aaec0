package com.cisco.wfframework.remote.engine;

import com.cisco.debug.DebugTaskInfo;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfframework.obj.WFWorkflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface to interact with the engine's debug server.
 */

public interface RemoteDebug extends Remote {

	/** Creates and returns a Debug task object */
	public RemoteWorkflowTask startWorkflowTask(WFWorkflow wfWorkflow)
			throws RemoteException, WFPreprocessException;

	/**
	 * Allows a debugger to know when a new workflow task has been started by a
	 * call from the telephony subsystem
	 */
	public RemoteWorkflowTask waitForNewWorkflowTask(DebugTaskInfo taskInfo,
			long timeout) throws RemoteException;

	/**
	 * The debugger will use this object to check wether the telephony subsystem
	 * has created its own workflow task instance
	 */
	public DebugTaskInfo checkIfTaskCreated(String id) throws RemoteException;

	/**
	 * Returns the names of the scripts uploaded to the engine that are not
	 * system scripts, which a debugger may wait for
	 */
	public String[] getNonSystemScripts() throws RemoteException;
	
}
