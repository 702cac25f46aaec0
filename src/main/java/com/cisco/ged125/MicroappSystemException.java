/*
 * Microapp failure whose every constructor fixes the error code at 1010, with optional message and
 * cause.
 */
package com.cisco.ged125;

public class MicroappSystemException 
	extends MicroappException
{
	public MicroappSystemException()
	{
		super(1010);
	}

	public MicroappSystemException(String message)
	{
		super(message, 1010);
	}

	public MicroappSystemException(String message,
		Throwable ex)
	{
		super(message, ex, 1010);
	}
}
