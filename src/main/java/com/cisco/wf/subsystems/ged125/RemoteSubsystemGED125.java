package com.cisco.wf.subsystems.ged125;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of the ICM subsystem, bound under "icm.subsystem", through
 * which the administration has the subsystem reread its configuration.
 */
public interface RemoteSubsystemGED125
	extends Remote
{
	/**
	 * Rereads the GED-125 configuration and refreshes the provider.
	 */
	public void refresh() throws RemoteException;

	/**
	 * Rereads the GED-125 configuration and refreshes the provider.
	 *
	 * @param reload whether the scripts are to be reloaded as well
	 */
	public void refresh(boolean reload) throws RemoteException;

	/**
	 * Rereads the configured VRU scripts.
	 */
	public void refreshScripts() throws RemoteException;

	/**
	 * Rereads one VRU script, which may have been renamed.
	 *
	 * @param oldScriptID the identifier the script had
	 * @param newScriptID the identifier it has now
	 */
	public void refreshScript(String oldScriptID, String newScriptID) throws RemoteException;

	/**
	 * Synchronizes the subsystem with the ICM again.
	 */
	public void resynch() throws RemoteException;
}
