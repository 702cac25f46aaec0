package com.cisco.wfframework.obj;

import java.io.Serializable;

/**
 *	This class provides collecting statistical information about recent execution 
 */
public class WFExecutionStats implements Serializable
{
	static final private long serialVersionUID = 6087912055413954055L;
	
	//Number of currently running tasks related to this workflow
	//Setters and getters should be synchronized
	private long nRunningTasks = 0;
	//Number of tasks that were cancelled due to "Stop" or "Suspend" command
	//Setters and getters should be synchronized
	private long nAbortedTasks = 0;
	//Number of tasks that were accomplished successfully 
	//Setters and getters should be synchronized
	private long nFinishedTasks = 0;
	//Number of finished task that used Handle Stack and Task Handlers
	//Setters and getters should be synchronized
	private long nFinishedHandledTasks = 0;
	//Number of tasks that used Handle Stack and Task Handlers
	//Setters and getters should be synchronized
	private long nHandledTasks = 0;
	//Calculates an average duration of the task execution in milliseconds
	//Setters and getters should be synchronized
	private long nAverageExecutionTimeMillis = 0;

	/**
	 * Counters all start at 0.
	 */
	public WFExecutionStats()
	{
	}

	public WFExecutionStats(long nRunningTasks, long nAbortedTasks, long nFinishedTasks, long nHandledTasks, long nFinishedHandledTasks, long nAverageExecutionTimeMillis) 
	{
		this.nRunningTasks = nRunningTasks;
		this.nAbortedTasks = nAbortedTasks;
		this.nFinishedTasks = nFinishedTasks;
		this.nHandledTasks = nHandledTasks;
		this.nFinishedHandledTasks = nFinishedHandledTasks; 
		this.nAverageExecutionTimeMillis = nAverageExecutionTimeMillis;
	}
	
	public long getNumberOfRunningTasks()
	{
		//TODO getters should be synchronized
		return nRunningTasks;
	}

	public void setNumberOfRunningTasks(long runningTasks)
	{
		//TODO setters should be synchronized
		nRunningTasks = runningTasks;
	}

	public long getNumberOfAbortedTasks()
	{
		//TODO getters should be synchronized
		return nAbortedTasks;
	}

	public void setNumberOfAbortedTasks(long abortedTasks)
	{
		//TODO setters should be synchronized
		nAbortedTasks = abortedTasks;
	}

	public long getNumberOfFinishedTasks()
	{
		//TODO getters should be synchronized
		return nFinishedTasks;
	}
	
	public void setNumberOfFinishedTasks(long finishedTasks)
	{
		//TODO setters should be synchronized
		nFinishedTasks = finishedTasks;
	}
	
	public long getNumberOfHandledTasks()
	{
		//TODO getters should be synchronized
		return nHandledTasks;
	}

	public void setNumberOfHandledTasks(long handledTasks)
	{
		//TODO setters should be synchronized
		nHandledTasks = handledTasks;
	}

	public long getNumberOfFinishedHandledTasks()
	{
		//TODO getters should be synchronized
		return nFinishedHandledTasks;
	}

	public void setNumberOfFinishedHandledTasks(long finishedHandledTasks)
	{
		//TODO setters should be synchronized
		nFinishedHandledTasks = finishedHandledTasks;
	}

	public long getAverageExecutionTimeMillis()
	{
		//TODO getters should be synchronized
		return nAverageExecutionTimeMillis;
	}

	public void setAverageExecutionTimeMillis(long executionTime)
	{
		//TODO setters should be synchronized
		nAverageExecutionTimeMillis = executionTime;
	}
	
	/**
	 * Merges rt into this object. The average is weighted by finished tasks, e.g. 100 ms over 2
	 * tasks plus 400 ms over 1 task gives (200 + 400) / 3 = 200 ms, truncated by long division.
	 */
	public void add(WFExecutionStats rt)
	{
		if(rt == null)
			return;
		
		// Uses the old finished counts, so the average must be computed before nFinishedTasks is
		// incremented below.
		long totalFinishedTasks = nFinishedTasks + rt.nFinishedTasks;
		// with no finished tasks on either side the average stays unchanged
		if(totalFinishedTasks != 0)
			nAverageExecutionTimeMillis = (nAverageExecutionTimeMillis * nFinishedTasks + rt.nAverageExecutionTimeMillis * rt.nFinishedTasks)/totalFinishedTasks;
		nRunningTasks += rt.getNumberOfRunningTasks();
		nAbortedTasks += rt.getNumberOfAbortedTasks();
		nFinishedTasks += rt.getNumberOfFinishedTasks();
		nHandledTasks += rt.getNumberOfHandledTasks();
		nFinishedHandledTasks += rt.getNumberOfFinishedHandledTasks();
	}
	
	/**
	 * Overwrites every counter with rt's value; a null rt leaves this object unchanged.
	 */
	public void copy(WFExecutionStats rt)
	{
		if(rt == null)
			return;
			
		nRunningTasks = rt.getNumberOfRunningTasks();
		nAbortedTasks = rt.getNumberOfAbortedTasks();
		nFinishedTasks = rt.getNumberOfFinishedTasks();
		nFinishedHandledTasks = rt.getNumberOfFinishedHandledTasks();
		nHandledTasks = rt.getNumberOfHandledTasks();
		nAverageExecutionTimeMillis = rt.getAverageExecutionTimeMillis();
		
	}
		
	public void reset()
	{
		nRunningTasks = 0;
		nAbortedTasks = 0;
		nFinishedTasks = 0;
		nHandledTasks = 0;
		nFinishedHandledTasks = 0; 
		nAverageExecutionTimeMillis = 0;
	}
	
	/**
	 * Every field is a primitive, so the clone shares nothing with this object.
	 */
	public Object clone()
	{
		return new WFExecutionStats(nRunningTasks, nAbortedTasks, nFinishedTasks, nHandledTasks, nFinishedHandledTasks, nAverageExecutionTimeMillis);
	}
}
