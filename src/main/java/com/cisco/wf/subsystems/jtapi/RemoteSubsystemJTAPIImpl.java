/*
 * Abstract RMI base for the remote subsystem interface. Extending UnicastRemoteObject exports each
 * subclass instance for remote calls as it is constructed, and every remote operation is left
 * abstract for subclasses to implement.
 */
package com.cisco.wf.subsystems.jtapi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

public abstract class RemoteSubsystemJTAPIImpl extends UnicastRemoteObject implements RemoteSubsystemJTAPI {
    public abstract Hashtable getAvailablePorts() throws RemoteException;

    public abstract Hashtable getAvailableRoutePoints() throws RemoteException;

    public abstract Hashtable getCallInfo(String groupId, String callId) throws RemoteException;

    public abstract String getJtapiVersion() throws RemoteException;

    public abstract boolean refreshAAProperties(String name) throws RemoteException;

    public abstract boolean refreshTrigger(String name) throws RemoteException;

    public abstract void refresh() throws RemoteException;

    public abstract boolean terminateCall(String callId, boolean force) throws RemoteException;

    /**
     * Declares RemoteException because exporting the object in the superclass constructor can
     * fail.
     */
    protected RemoteSubsystemJTAPIImpl() throws RemoteException {
    }

    public abstract String getActiveCCM() throws RemoteException;

    public abstract void dumpDiagnosticInfo() throws RemoteException;

    public abstract Vector getActiveCalls(String name) throws RemoteException;
}
