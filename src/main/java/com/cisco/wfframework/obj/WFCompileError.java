/*
 * Holds one compile problem's message, display hint and severity; toString returns the message.
 */
package com.cisco.wfframework.obj;

public class WFCompileError
{
	private String error = "No error message specified";
	private Object hint = null;
	private int severity;

	public WFCompileError (String err, Object hint, int severity)
	{
		// A null message keeps the default text.
		if (err != null)
			this.error = err;
		this.hint = hint;
		this.severity = severity;
	}

	public Object getDisplayHint ()
	{
		return hint;
	}

	public int getSeverity ()
	{
		return severity;
	}

	public String toString()
	{
		return error;
	}
}
