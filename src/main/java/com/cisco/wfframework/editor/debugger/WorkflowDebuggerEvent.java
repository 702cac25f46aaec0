/*
 * Common view of a task-creation outcome; failures carry a null task plus an exception, a message
 * or both.
 */
package com.cisco.wfframework.editor.debugger;

import com.cisco.wfframework.obj.WFWorkflow;

public interface WorkflowDebuggerEvent
{
	public WFWorkflow getWorkflow();
	public WorkflowDebuggerTask getWorkflowDebuggerTask();
	public String getMessage();
	public Exception getException();
}
