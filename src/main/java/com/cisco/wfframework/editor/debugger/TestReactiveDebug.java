/*
 * Implements both debugger listener interfaces plus Debuggable in one class. main creates an
 * instance and calls its private createNewDebugTask, and dump writes a fixed text block headed by
 * the runtime class name.
 */
package com.cisco.wfframework.editor.debugger;

import com.cisco.debug.Debuggable;

import java.io.PrintWriter;

public class TestReactiveDebug implements WorkflowDebuggerListener, WorkflowDebuggerTaskListener, Debuggable
{

	public void workflowDebuggerTaskCreated(WorkflowDebuggerEvent evt)
	{
	
	}
	
	public void workflowDebuggerTaskCreationFailed(WorkflowDebuggerEvent evt)
	{
	
	}
	
	public void workflowDebuggerTaskStarted(WorkflowDebuggerTaskEvent evt)
	{
	
	}
	
	public void workflowDebuggerTaskStepped(WorkflowDebuggerTaskEvent evt)
	{
	
	}
	
	public void workflowDebuggerTaskStopped(WorkflowDebuggerTaskEvent evt)
	{
	
	}
	
	public void workflowDebuggerTaskBreaked(WorkflowDebuggerTaskEvent evt)
	{
	
	}
	
	public void workflowDebuggerTaskContextChanged(WorkflowDebuggerTaskEvent evt)
	{
	
	}
	
	private void createNewDebugTask()
	{
	
	}
	
	public static void main(String[] args)
	{
		TestReactiveDebug trd=new TestReactiveDebug();
		trd.createNewDebugTask();
	}
	
	/**
	 * Writes four lines: the class-name header, an opening brace, a fixed application-name line
	 * and a closing brace. getClass reports a subclass's name if one is used.
	 */
	public void dump(PrintWriter out)
	{
		out.println("An object of "+this.getClass().getName());
		out.println("{");
		out.println(" Sending Application Name: IVR.wfe");
		out.println("}");
	}
}
