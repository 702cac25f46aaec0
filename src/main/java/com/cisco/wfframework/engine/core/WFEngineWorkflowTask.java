package com.cisco.wfframework.engine.core;

import com.cisco.wfframework.obj.WFWorkflow;

/**
 * The task the engine creates to run a workflow: a debug task no debugger holds, so it runs
 * its steps freely. Its listeners are registered on the engine's event queue for the task
 * events of this task, which the invoker posts as it runs.
 * <p>
 * Being a WFEngineWorkflowDebugTask, it is run by the application manager in the
 * application task it was created for (WFWorkflowAppDebugTaskWrapper): its steps then get a
 * WFWorkflowAppTask answering the application, the trigger and the application task, and the
 * interruption handlers they set (setHandler/clearHandler) are taken when an interruption of
 * the application task is delivered.
 */
public class WFEngineWorkflowTask extends WFEngineWorkflowDebugTask
{
	private static final long serialVersionUID = 4417304466521722195L;

	/**
	 * Creates a task that runs the workflow from its start step.
	 */
	public WFEngineWorkflowTask(WFWorkflow workflow)
	{
		// false: no Stepper, so this task never waits at a step.
		super(workflow, false);
	}
}
