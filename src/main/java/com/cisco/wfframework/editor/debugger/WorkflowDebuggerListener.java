/*
 * Receives the outcome of each queued task-creation request; ConcurrentWorkflowDebugger calls it
 * on its executor thread.
 */
package com.cisco.wfframework.editor.debugger;

public interface WorkflowDebuggerListener
{
	public void workflowDebuggerTaskCreated(WorkflowDebuggerEvent evt);
	public void workflowDebuggerTaskCreationFailed(WorkflowDebuggerEvent evt);
}
