package com.cisco.wfframework.engine.core;

import com.cisco.wfframework.obj.WFActivityStats;
import com.cisco.wfframework.obj.WFExecutionOverallStats;
import com.cisco.wfframework.obj.WFExecutionStats;
import com.cisco.wfframework.obj.WFTask;
import com.cisco.wfframework.obj.WFTaskRealTimeStat;
import com.cisco.wfframework.obj.WFWorkflowStatistic;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Real-time statistics of the tasks the engine runs since it started: per workflow, the
 * running, finished and aborted tasks (WFWorkflowStatistic), and the most tasks ever running
 * at once. The invoker reports each task's start, end and abort.
 */
public final class WFRealTimeDataManager
{
	/**
	 * Created at class initialization, which also fixes serverStartTime.
	 */
	private static final WFRealTimeDataManager instance = new WFRealTimeDataManager();

	/** workflow name -> WFWorkflowStatistic */
	private final Hashtable workflows = new Hashtable();
	/**
	 * Uptime is measured from the first use of this class, not from process start.
	 */
	private final long serverStartTime = System.currentTimeMillis();
	private int running = 0;
	private int maxConcurrentTasks = 0;

	public static WFRealTimeDataManager instance()
	{
		return instance;
	}

	private WFRealTimeDataManager()
	{
	}

	private static String getName(com.cisco.wfapi.WFTask task)
	{
		// Other tasks are counted under their class name.
		if (task instanceof WFWorkflowTask)
			return ((WFWorkflowTask)task).getWorkflowName();
		return task.getClass().getName();
	}

	/**
	 * Synchronized because the get and the put must act as one, or two threads could create two
	 * statistics for one name.
	 */
	private synchronized WFWorkflowStatistic getStatistic(com.cisco.wfapi.WFTask task)
	{
		String name = getName(task);
		WFWorkflowStatistic stat = (WFWorkflowStatistic)workflows.get(name);
		if (stat == null)
		{
			stat = new WFWorkflowStatistic(name);
			workflows.put(name, stat);
		}
		return stat;
	}

	void taskStarted(com.cisco.wfapi.WFTask task)
	{
		synchronized (this)
		{
			// The high-water mark is updated under the same lock as the count, so no peak is
			// missed.
			running++;
			if (running > maxConcurrentTasks)
				maxConcurrentTasks = running;
		}
		// The per-workflow entry is made outside the lock, so a reader may briefly see running and
		// the entries disagree.
		if (task instanceof WFTask)
			getStatistic(task).createTaskEntry(task.getID(), (WFTask)task);
	}

	void taskEnded(com.cisco.wfapi.WFTask task)
	{
		synchronized (this)
		{
			// Each started task must report exactly one of taskEnded or taskAborted, or running
			// drifts.
			running--;
		}
		if (task instanceof WFTask)
		{
			WFWorkflowStatistic stat = getStatistic(task);
			stat.incXFinishedTasks(task.getID());
			stat.removeTaskEntry(task.getID());
		}
	}

	void taskAborted(com.cisco.wfapi.WFTask task)
	{
		synchronized (this)
		{
			running--;
		}
		if (task instanceof WFTask)
		{
			WFWorkflowStatistic stat = getStatistic(task);
			stat.incAbortedTasks(task.getID());
			stat.removeTaskEntry(task.getID());
		}
	}

	/**
	 * @return The overall statistics, with those of each workflow by name.
	 */
	public synchronized WFExecutionOverallStats getDetailRealTimeServerUpStatistics()
	{
		Hashtable table = new Hashtable();
		WFExecutionStats total = new WFExecutionStats();
		for (Enumeration e = workflows.elements(); e.hasMoreElements(); )
		{
			WFWorkflowStatistic stat = (WFWorkflowStatistic)e.nextElement();
			WFExecutionStats stats = stat.getStatistics(false);
			table.put(stat.getWorkflowName(), stats);
			total.add(stats);
		}
		return new WFExecutionOverallStats(total.getNumberOfRunningTasks(), total.getNumberOfAbortedTasks(),
			total.getNumberOfFinishedTasks(), total.getNumberOfHandledTasks(), total.getNumberOfFinishedHandledTasks(),
			total.getAverageExecutionTimeMillis(), serverStartTime, table);
	}

	/**
	 * @return The overall statistics.
	 */
	public WFExecutionStats getRealTimeServerUpStatistics()
	{
		return (WFExecutionStats)getDetailRealTimeServerUpStatistics().clone();
	}

	public long getServerStartTime()
	{
		return serverStartTime;
	}

	public synchronized int getMaxConcurrentTasks()
	{
		return maxConcurrentTasks;
	}

	/**
	 * Resets the finished and aborted counts and the maximum; running tasks stay counted.
	 */
	public synchronized void resetStatistics()
	{
		for (Enumeration e = workflows.elements(); e.hasMoreElements(); )
			((WFWorkflowStatistic)e.nextElement()).resetTaskStats();
		// The maximum restarts from the tasks running now, not from 0, so it never falls below the
		// current load.
		maxConcurrentTasks = running;
	}

	/**
	 * @return The running tasks, task ID (Long) -> WFActivityStats.
	 */
	public synchronized Hashtable getSessionActivity()
	{
		Hashtable activity = new Hashtable();
		// One timestamp for all entries, so they share a single snapshot time.
		long now = System.currentTimeMillis();
		for (Enumeration e = workflows.elements(); e.hasMoreElements(); )
		{
			WFWorkflowStatistic stat = (WFWorkflowStatistic)e.nextElement();
			Hashtable tasks = stat.getRunningTasks();
			for (Enumeration t = tasks.keys(); t.hasMoreElements(); )
			{
				Object id = t.nextElement();
				WFTask task = ((WFTaskRealTimeStat)tasks.get(id)).getTask();
				// The parent ID is stored as a decimal string, null for a task without a parent.
				// RemoteReportImpl matches on it.
				com.cisco.wfapi.WFTask parent = task.getParent();
				activity.put(id, new WFActivityStats(stat.getWorkflowName(), task.getStartTimeMillis(), now,
					task.getSourceID(), task.getDestinationID(),
					(task.getMediaInstanceID() == null) ? null : task.getMediaInstanceID().toString(),
					(parent == null) ? null : String.valueOf(parent.getID())));
			}
		}
		return activity;
	}
}
