/*
 * RMI interface, named by SERVICE_NAME, for asking a remote resource manager to reload its
 * workflow, to add, delete or update ESDs by id (one at a time or as an array), or to update a
 * resource given as a string.
 */
package com.cisco.wf.subsystems.rmcm;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteRsrcMgr extends Remote {
	final String SERVICE_NAME = "com.cisco.wf.subsystems.rmcm.RsrcMgr";
	void reloadRsrcMgrWf() throws RemoteException;
	void  addEsd   (int esdId) throws RemoteException;
	void  deleteEsd(int esdId) throws RemoteException;
	void  updateEsd(int esdId) throws RemoteException;
	void  updateEsds(int [] esdIds) throws RemoteException;
	void  updateRsrc(String rsrc) throws RemoteException;
}
