/*
 * Carries the outcome of a request to create a debug task for a workflow object already in hand.
 * On success the task and workflow are set; on failure the task is null and the exception and a
 * message say why.
 */
package com.cisco.wfframework.editor.debugger;

import com.cisco.wfframework.obj.WFWorkflow;

public class ActiveWFDebuggerEvent implements WorkflowDebuggerEvent
{
	protected WorkflowDebuggerTask task=null;
	protected Exception excpt=null;
	protected WFWorkflow wf=null;
	protected String msg=null;
	
	public WFWorkflow getWorkflow()
	{
		return(wf);
	}
	
	public WorkflowDebuggerTask getWorkflowDebuggerTask()
	{
		return(task);
	}
	
	public ActiveWFDebuggerEvent(WorkflowDebuggerTask task,Exception excpt,WFWorkflow wf,String msg)
	{
		this.task=task;
		this.excpt=excpt;
		this.wf=wf;
		this.msg=msg;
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
