/*
 * Carries the outcome of a reactive request, which names a workflow rather than passing one. On
 * failure the task is null, and the exception, the message or both say why.
 */
package com.cisco.wfframework.editor.debugger;

import com.cisco.wfframework.obj.WFWorkflow;

public class ReactiveWFDebuggerEvent implements WorkflowDebuggerEvent
{
	protected WorkflowDebuggerTask task=null;
	protected Exception excpt=null;
	protected String wfName=null;
	protected String msg=null;
	
	/**
	 * Reads the workflow from the task, so it needs a non-null task; failure events have none, and
	 * getWorkflowName serves there.
	 */
	public WFWorkflow getWorkflow()
	{
		return(task.getWorkflow());
	}
	
	public WorkflowDebuggerTask getWorkflowDebuggerTask()
	{
		return(task);
	}
	
	public ReactiveWFDebuggerEvent(WorkflowDebuggerTask task,Exception excpt,String wfnm,String msg)
	{
		this.task=task;
		this.excpt=excpt;
		this.wfName=wfnm;
		this.msg=msg;
	}
	
	public String getWorkflowName()
	{
		return(wfName);
	}
	
	public String getMessage()
	{
		return(this.msg);
	}
	
	public Exception getException()
	{
		return(this.excpt);
	}
}
