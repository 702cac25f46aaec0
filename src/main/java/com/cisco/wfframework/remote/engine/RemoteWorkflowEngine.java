package com.cisco.wfframework.remote.engine;

import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfframework.obj.StartWorkflowable;
import com.cisco.wfframework.obj.WFWorkflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface to interact workflow engine
 */

public interface RemoteWorkflowEngine extends Remote  {

	/** Name which identifies this interface */
	public static final String SERVICE_NAME = "com.cisco.wfframework.remote.engine.RemoteWorkflowEngine";

	/**
	 * Starts a new task of the given workflow for an indication of some event.
	 */

	
	public void startTask(StartWorkflowable wfIndication, WFWorkflow wfWorkflow)
			throws RemoteException, WFPreprocessException;

	/**
	 * This method allows the process that is running the workflow engine to be
	 * properly stopped rather than simply "killed".
	 */
	public void shutDown() throws RemoteException;

	/**
	 * Return an implementation of a RemoteDebug.
	 */
	public RemoteDebug getRemoteDebugInterface() throws RemoteException;

	/**
	 * Return an implementation of a RemoteReport.
	 */
	public RemoteReport getRemoteReportInterface() throws RemoteException;

	/**
	 * Return an implementation of a RemoteTrace.
	 */
	public RemoteTrace getRemoteTraceInterface() throws RemoteException;

	/**
	 * Return an implementation of a RemoteSubsystemState.
	 */
	public RemoteSubsystemState getRemoteSubsystemStateInterface()
			throws RemoteException;
	
	/** Get Engine description. */
	public String getDescription() throws RemoteException;


	
}// End interface RemoteWorkflowEngine
