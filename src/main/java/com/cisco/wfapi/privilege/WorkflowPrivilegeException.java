package com.cisco.wfapi.privilege;

/**
 * An exception thrown when a privilege error occurs.
 */
public class WorkflowPrivilegeException extends Exception
{
	/**
	 * Instantiates a blank exception
	 */
	public WorkflowPrivilegeException(){}

	/**
	 * Instantiates an exception with the given error code and a message
	 * @param msg The additional error message data
	 * @param err The error code
	 */
	public WorkflowPrivilegeException(String msg, int err)
	{
		// The blank and two-argument constructors leave source null; only the three-argument form
		// sets it.
		super(msg);
		this.errCode = err;
	}

	/**
	 * Instantiates an exception with the given error code, source,
	 * and a message
	 * @param msg The additional error message data
	 * @param source The source of the exception
	 * @param err The error code
	 */
	public WorkflowPrivilegeException(String msg, String source, int err)
	{
		super(msg);
		this.source = source;
		this.errCode = err;
	}

	/**
	 * Returns the error code associated with this exception
	 * @return The error code
	 */
	public int getErrorCode()
	{
		// Zero when the blank constructor was used, since the field is never assigned there.
		return(errCode);
	}

	/**
	 * Returns the source of this exception
	 * @return The source
	 */
	public String getSource()
	{
		return(source);
	}

	/**
	 * Internal instance of the error code
	 */
	int errCode;
	
	/**
	 * Internal instance of the exception source
	 */
	String source;
}
