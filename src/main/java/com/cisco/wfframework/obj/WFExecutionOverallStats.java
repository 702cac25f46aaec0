/*
 * Aggregates execution statistics: inherited task counters and average time, a server start time,
 * and a Hashtable of WFExecutionStats per key. add folds another instance in, first the totals via
 * the parent, then each table entry, merging matching keys and cloning new ones; copy, reset and
 * clone also cover the table.
 */
package com.cisco.wfframework.obj;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *	This is class provides overall statysical information about recent execution process.
 */
public final class WFExecutionOverallStats extends WFExecutionStats 
{	
	static final private long serialVersionUID = -4108521645662767210L;
		
	private Hashtable workflowsStatistic = new Hashtable();		
	private long serverStartTime = 0;
	
	public WFExecutionOverallStats()
	{
	}

	public WFExecutionOverallStats(long nRunningTasks, long nAbortedTasks, long nFinishedTasks, long nHandledTasks, long nFinishedHandledTasks, long nAverageExecutionTimeMillis, long serverStartTime, Hashtable workflowsStatistic) 
	{
		super(nRunningTasks, nAbortedTasks, nFinishedTasks, nHandledTasks, nFinishedHandledTasks, nAverageExecutionTimeMillis);
		// A null table becomes an empty one, so add, reset and clone start from a real table.
		if(workflowsStatistic == null)
			workflowsStatistic = new Hashtable();
		this.workflowsStatistic = workflowsStatistic;
		this.serverStartTime = serverStartTime;
	}

	public Hashtable getWorkflowStatistic()
	{
		return workflowsStatistic;
	}
	
	public long getServerStartTime()
	{
		return serverStartTime;
	}
	
	public void setWorkflowStatistic(Hashtable workflowsStatistic)
	{
		this.workflowsStatistic = workflowsStatistic;
	}
		
	public void add(WFExecutionOverallStats rt)
	{
		if(rt == null)
			return;
		
		// Counters and the weighted average merge first, so an rt with a null or empty table still
		// adds its totals.
		super.add(rt);
		
		Hashtable src = rt.getWorkflowStatistic();
		if(src == null)
			return;
			
		if(src.size() == 0)
			return;
			
		if(workflowsStatistic == null)
			workflowsStatistic = new Hashtable();
			
		Hashtable dest = workflowsStatistic;
			
		Enumeration key = src.keys();
		if(key == null)
			return;
		
		// Reached only with a non-empty table, so the first nextElement always has an element.
		do
		{
			Object sourceKey = key.nextElement();
			if(sourceKey != null)
			{
				WFExecutionStats sourceValue = (WFExecutionStats)src.get(sourceKey);
				if(dest.containsKey(sourceKey))
				{
					WFExecutionStats destValue = (WFExecutionStats)dest.get(sourceKey);
					// Matching entries merge through WFExecutionStats.add, e.g. 100 ms over 2
					// finished and 40 ms over 1 give (200+40)/3 = 80 ms over 3.
					destValue.add(sourceValue);
					dest.put(sourceKey, destValue);
				}
				else
				{
					// New keys store a clone, so later changes to rt's entry do not reach this
					// table.
					dest.put(sourceKey, sourceValue.clone());
				}
			}
		}while(key.hasMoreElements());	
		
	}
	
	public void copy(WFExecutionOverallStats rt)
	{
		if(rt == null)
			return;
			
		super.copy(rt);
		// The table is shared with rt, not duplicated; serverStartTime keeps its current value.
		workflowsStatistic = rt.workflowsStatistic;
	}
	
	public void reset()
	{
		super.reset();
		workflowsStatistic.clear();
	}
	
	public Object clone()
	{
		// Hashtable.clone is shallow, so the copy shares the per-key stats objects with this
		// instance.
		return new WFExecutionOverallStats(
		super.getNumberOfRunningTasks(), 
		super.getNumberOfAbortedTasks(), 
		super.getNumberOfFinishedTasks(), 
		super.getNumberOfHandledTasks(), 
		super.getNumberOfFinishedHandledTasks(), 
		super.getAverageExecutionTimeMillis(), serverStartTime, (Hashtable)workflowsStatistic.clone());
	}
}
