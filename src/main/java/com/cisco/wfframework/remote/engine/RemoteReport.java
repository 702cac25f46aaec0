package com.cisco.wfframework.remote.engine;

import com.cisco.wfframework.obj.WFExecutionOverallStats;
import com.cisco.wfframework.obj.WFExecutionStats;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Remote statistics and timing view of the workflow engine. Every method is called over RMI, so
 * each can fail with RemoteException when the server is unreachable, and returned objects reach
 * the caller as copies made by serialization. Changing a returned type means both client and
 * server must share the same class.
 */
public interface RemoteReport extends Remote {

	/**
	 * Returns the current overall statistics of the workflow engine. 
	 */
	public WFExecutionOverallStats getDetailSinceServerUpStatistics() throws RemoteException;	

	/**
	 * Returns just the stats(number of instances, number of success, fail,etc.)
	 */
	public WFExecutionStats getSinceServerUpStatistics() throws RemoteException;

	/**
	 * Returns the time in milliseconds since the workflow engine was started. 
	 */
	public long getServerUpTime() throws RemoteException;

	/**
	 * Get time ( in millisec) on server. This API would be useful to make sure 
	 * that time on client and server is synchronized.
	 */
	public long getServerTime() throws RemoteException;

	/**
	 * Get a Hashtable containing the activity of all active sessions of the
	 * Workflow engine.
	 */
	public Hashtable getSessionActivity() throws RemoteException;


	/**
	 * Application can get the information for the current task(s) for this Id.
	 */	
	public Hashtable getIVRSessionActivityByAppTaskId(String appTaskId) throws RemoteException;
	

	/**
	 * Get the maximum concurrent tasks which this server can handle.
	 */
	public int getMaxConcurrentTasks() throws RemoteException;

	/**
	 * Resets all the statistics in WorkflowEngine. 
	 */
	public void resetWFStats() throws RemoteException;

	/** Returns the current time */
	public String getCurrentTime() throws RemoteException;


}
