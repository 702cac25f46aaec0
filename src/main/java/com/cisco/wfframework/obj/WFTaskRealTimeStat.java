/*
 * Wraps one WFTask reference, which is null when the no-argument constructor is used.
 */
package com.cisco.wfframework.obj;

public final class WFTaskRealTimeStat 
{
  	protected WFTask task = null;

  	public WFTaskRealTimeStat() {}

  	public WFTaskRealTimeStat(WFTask t) 
  	{
    	task = t;
  	}

  	public WFTask getTask() { return task; }
}
