package com.cisco.wf.subsystems.jtapi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The call-control subsystem's remote administration interface, bound in the engine's RMI
 * registry under this interface's class name.
 */
public interface RemoteSubsystemJTAPI extends Remote
{
	/**
	 * RMI return values must be serializable, so the entries of these Hashtables and Vectors must
	 * be too.
	 */
	public Hashtable getAvailablePorts() throws RemoteException;

	public Hashtable getAvailableRoutePoints() throws RemoteException;

	public Hashtable getCallInfo(String groupId, String callId) throws RemoteException;

	public String getJtapiVersion() throws RemoteException;

	public boolean refreshAAProperties(String name) throws RemoteException;

	public boolean refreshTrigger(String name) throws RemoteException;

	public void refresh() throws RemoteException;

	public boolean terminateCall(String callId, boolean force) throws RemoteException;

	public String getActiveCCM() throws RemoteException;

	public void dumpDiagnosticInfo() throws RemoteException;

	public Vector getActiveCalls(String name) throws RemoteException;
}
