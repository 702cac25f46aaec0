package com.cisco.ged125;

/**
 * An exception thrown when there are no idle trunks.
 */
public class NoIdleTrunksException extends IllegalStateException
{
	/**
	 * This is an unchecked IllegalStateException, so callers are not forced to catch it.
	 */
	public NoIdleTrunksException()
	{
		super();
	}

	public NoIdleTrunksException(
		String message)
	{
		super(message);
	}
    
}
