/*
 * Declares the remote interface through which clients read queue, resource and overall statistics,
 * reset them and get the statistics start time. Every method can throw RemoteException.
 * SERVICE_NAME holds this interface's fully qualified name.
 */
package com.cisco.wf.reporting;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

public interface IAQRemoteReport extends Remote {
    public  static final String SERVICE_NAME = "com.cisco.wf.reporting.IAQRemoteReport";
    public OverallIAQStats getOverallIAQStats() throws RemoteException;
    public Hashtable getEsdIAQStats() throws RemoteException;
    public Hashtable getResourceIAQStats(String esdName) throws RemoteException;
    public Hashtable getAllResourceIAQStats() throws RemoteException;
    public AgentQueueStatus getAgentQueueStatus(String resourceId) throws RemoteException;
    public void resetIAQStats() throws RemoteException;
    public String getIAQStartDateAndTime() throws RemoteException;
}
