/*
 * Implements the remote interface by passing each call to the IAQRealTimeDataManager singleton.
 * The one exception is getAgentQueueStatus, which builds a new AgentQueueStatus on every call.
 */
package com.cisco.wf.reporting;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

public class IAQRemoteReportImpl extends UnicastRemoteObject implements IAQRemoteReport {

	/**
	 * The empty body still runs the UnicastRemoteObject constructor, which exports this object and
	 * can throw RemoteException.
	 */
	public IAQRemoteReportImpl() throws RemoteException {
	}
    
    public OverallIAQStats getOverallIAQStats() {
    	return IAQRealTimeDataManager.instance().getOverallIAQStatsHelper();
    }
    
    public Hashtable getEsdIAQStats() {
    	return IAQRealTimeDataManager.instance().getEsdIAQStatsHelper();
    }

    public Hashtable getResourceIAQStats(String esdName) {
    	return IAQRealTimeDataManager.instance().getResourceIAQStatsHelper(esdName);
    }

    public Hashtable getAllResourceIAQStats() {
    	return IAQRealTimeDataManager.instance().getAllResourceIAQStatsHelper();
    }
        
    /**
     * Returns a new AgentQueueStatus for the given resource.
     */
    public AgentQueueStatus getAgentQueueStatus(String resourceId) {
	return new AgentQueueStatus(resourceId);
    }

    public void resetIAQStats() {
    	// This clears the statistics held by the shared manager singleton, so
    	// EsdICDReportingObject reads that follow see the reset values.
    	IAQRealTimeDataManager.instance().resetIAQStats();
    }

    public String getIAQStartDateAndTime() {
	return IAQRealTimeDataManager.instance().getIAQStartDateAndTimeAsString();
    }
}
