/*
 * Microapp failure whose every constructor fixes the error code at 1002, with an optional message
 * and cause.
 */
package com.cisco.ged125;

public class MicroappMaxErrorsException 
	extends MicroappException
{
	public MicroappMaxErrorsException()
	{
		super(1002);
	}

	public MicroappMaxErrorsException(String message)
	{
		super(message, 1002);
	}

	public MicroappMaxErrorsException(String message,
	Throwable ex)
	{
		super(message, ex, 1002);
	}
}
