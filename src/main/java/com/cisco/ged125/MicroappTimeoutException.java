/*
 * Microapp failure whose every constructor fixes the error code at 1003, with optional message and
 * cause.
 */
package com.cisco.ged125;

public class MicroappTimeoutException 
	extends MicroappException
{
	public MicroappTimeoutException()
	{
		super(1003);
	}

	public MicroappTimeoutException(String message)
	{
		super(message, 1003);
	}

	public MicroappTimeoutException(String message,
		Throwable ex)
	{
		super(message, ex, 1003);
	}
}
