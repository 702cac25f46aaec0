/*
 * Checked debugger error whose wrapped exception is read through getRootCause; it is not passed to
 * the superclass as its cause.
 */
package com.cisco.wfframework.editor.debugger;

public class WorkflowDebuggerException extends Exception
{
	protected String msg=null;
	protected Exception cause=null;

	public WorkflowDebuggerException(String msg,Exception excpt)
	{
		super(msg);
		cause=excpt;
	}
	
	public Exception getRootCause()
	{
		return(cause);
	}
}
