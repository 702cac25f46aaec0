package com.cisco.wfframework.engine.rmi;

import com.cisco.wfframework.engine.core.WFRealTimeDataManager;
import com.cisco.wfframework.obj.WFActivityStats;
import com.cisco.wfframework.obj.WFExecutionOverallStats;
import com.cisco.wfframework.obj.WFExecutionStats;
import com.cisco.wfframework.remote.engine.RemoteReport;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Remote view of the engine's real-time statistics (WFRealTimeDataManager).
 */
public class RemoteReportImpl extends RemoteServer implements RemoteReport
{
	public WFExecutionOverallStats getDetailSinceServerUpStatistics() throws RemoteException
	{
		return WFRealTimeDataManager.instance().getDetailRealTimeServerUpStatistics();
	}

	public WFExecutionStats getSinceServerUpStatistics() throws RemoteException
	{
		return WFRealTimeDataManager.instance().getRealTimeServerUpStatistics();
	}

	public long getServerUpTime() throws RemoteException
	{
		// In milliseconds, measured from when WFRealTimeDataManager was first used.
		return System.currentTimeMillis() - WFRealTimeDataManager.instance().getServerStartTime();
	}

	public long getServerTime() throws RemoteException
	{
		return System.currentTimeMillis();
	}

	/**
	 * @return The running tasks, task ID -> WFActivityStats.
	 */
	public Hashtable getSessionActivity() throws RemoteException
	{
		return WFRealTimeDataManager.instance().getSessionActivity();
	}

	/**
	 * @return The running tasks started by the given application task.
	 */
	public Hashtable getIVRSessionActivityByAppTaskId(String appTaskId) throws RemoteException
	{
		// Filters one snapshot of the running tasks.
		Hashtable all = WFRealTimeDataManager.instance().getSessionActivity();
		Hashtable result = new Hashtable();
		for (Enumeration e = all.keys(); e.hasMoreElements(); )
		{
			Object id = e.nextElement();
			WFActivityStats stats = (WFActivityStats)all.get(id);
			// Parent IDs are decimal strings, so appTaskId must be in the same form. Tasks without
			// a parent never match.
			if (appTaskId.equals(stats.getParentId()))
				result.put(id, stats);
		}
		return result;
	}

	public int getMaxConcurrentTasks() throws RemoteException
	{
		return WFRealTimeDataManager.instance().getMaxConcurrentTasks();
	}

	public void resetWFStats() throws RemoteException
	{
		// Tasks still running stay counted, and the maximum restarts from them.
		WFRealTimeDataManager.instance().resetStatistics();
	}

	public String getCurrentTime() throws RemoteException
	{
		// Formatted in the server's default time zone.
		return new Date().toString();
	}
}
