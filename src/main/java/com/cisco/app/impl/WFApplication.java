/*
 * Presents one existing workflow task as an Application: every trigger receives that same task
 * instance, and there is no default task or script. The name comes from the workflow name for a
 * wfapi WFWorkflowTask, otherwise the class name.
 */
package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;

public class WFApplication extends Application
{
	private final WFTask task;
	private final String name;
	private final WFWorkflow workflow;


	private WFApplication() { throw new IllegalStateException("invalid constructor"); }

	public WFApplication(WFTask task)
	{
		if ( task==null ) throw new NullPointerException("invalid null task");
		this.task = task;

		String name;
		if ( task instanceof WFWorkflowTask ) name = ((WFWorkflowTask)task).getWorkflowName();
		else                                  name = task.getClass().getName();
		this.name = name;

		// This is the framework WFWorkflowTask class, not the wfapi interface used for the name,
		// so a task can have a workflow name yet a null workflow.
		if ( task instanceof com.cisco.wfframework.obj.WFWorkflowTask )
			this.workflow = ((com.cisco.wfframework.obj.WFWorkflowTask)task).getWorkflow();
		else
			this.workflow = null;
	}


	protected void initCfg() throws ApplicationException {}

	/**
	 * Ignores the trigger and returns the same instance for each call.
	 */
	protected WFTask createTask(ApplicationTrigger trigger)
	throws WFException
	{
		return task;
	}

	protected WFTask createDefaultTask(ApplicationTrigger trigger)
	throws WFException
	{
		return null;
	}


	/**
	 * Yields no elements when there is no workflow, otherwise exactly one.
	 */
	public final java.util.Iterator getWorkflows() {
		return (workflow==null ?
				  com.cisco.util.EmptyIterator.iterator :
				  new com.cisco.util.SingletonIterator(workflow));
	}

	public final WFWorkflow getScript() throws WFException {
		return workflow;
	}

	public final String getScriptName() {
		return name;
	}

	public final WFWorkflow getDefaultScript() throws WFException {
		return null;
	}

	public final String getDefaultScriptName() {
		return null;
	}


}
