package com.cisco.wfframework.remote.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface can be used when remotely operate the WF Platform Trace
 * System.
 */

public interface RemoteTrace extends Remote {
	
	/**
	 * Dump Java Threads.
	 * @return returns the number of threads dumped. 
	 */
	public int dumpThreads() throws RemoteException;

	/**
	 * Returns the facilities defined in the Trace system
	 */
	public String[] getFacilityNames() throws RemoteException;

	/**
	 * Returns the sub-facilites defined under a particular trace facility.
	 */
	public String[] getSubFacilityNames(String facility)
			throws RemoteException;

	/**
	 * Is the given trace type and level enabled on the SubFacility. <br>
	 * Note that this operation should be used only for levels < "alarm". For
	 * alarm enable, disable and check operations, the following operations
	 * should be used : Trace.enableAlarmTrace,
	 * Trace.disableAlarmTrace,Trace.isAlarmTraceEnabled
	 */
	public boolean isEnabled(String facility,
			String subfacility,
			String level) 
			throws RemoteException;

	/**
	 * Enable the specified trace level. 
	 */
	public void enable(String facility,
			String subfacility,
			String level) 
			throws RemoteException;	

	/**
	 * Enable all trace levels on the specified facility
	 */
	public void enableAll(String facility) 
			throws RemoteException;
	
	/**
	 * Disable the specified trace level. 
	 */
	public void disable(String facility,
			String subfacility,
			String level) 
			throws RemoteException;	
	
	/**
	 * Disable all trace levels on the specified facility
	 */
	public void disableAll(String facility) 
			throws RemoteException;
	
	/**
	 * Is Alarm trace enabled for the given subfacility.
	 */
	public boolean isAlarmTraceEnabled(String facility,
			String subfacility) 
			throws RemoteException;
	
	/**
	 * Enable ALARM trace on the given sub-facility.
	 */
	public void enableAlarmTrace(String facility,
			String subfacility) 
			throws RemoteException;
	
	/**
	 * Disable ALARM trace on the given sub-facility.
	 */
	public void disableAlarmTrace(String facility,
			String subfacility) 
			throws RemoteException;
	
}
