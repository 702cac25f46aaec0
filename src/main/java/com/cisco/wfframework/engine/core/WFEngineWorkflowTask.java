package com.cisco.wfframework.engine.core;

import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowTask;
import com.cisco.wfframework.system.WFEngineServices;

/**
 * The task the engine creates to run a workflow. Its listeners are registered on the engine's
 * event queue for the task events of this task, which the invoker posts as it runs.
 */
public class WFEngineWorkflowTask extends WFWorkflowTask
{
	private static final long serialVersionUID = 4417304466521722195L;

	/**
	 * Creates a task that runs the workflow from its start step.
	 */
	public WFEngineWorkflowTask(WFWorkflow workflow)
	{
		super(workflow);
	}

	public void addTaskListener(WFTaskListener listener)
	{
		WFEngineServices.instance().getSystemService().getEventQueue().addEventListener(listener, WFTaskEvent.class, this);
	}

	public boolean removeTaskListener(WFTaskListener listener)
	{
		return WFEngineServices.instance().getSystemService().getEventQueue().removeEventListener(listener, WFTaskEvent.class, this);
	}
}
