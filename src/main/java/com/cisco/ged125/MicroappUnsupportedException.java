/*
 * Microapp failure whose every constructor fixes the error code at 1011, with an optional message
 * and cause.
 */
package com.cisco.ged125;

public class MicroappUnsupportedException 
	extends MicroappException
{
	public MicroappUnsupportedException()
	{
		super(1011);
	}

	public MicroappUnsupportedException(String message)
	{
		super(message, 1011);
	}

	public MicroappUnsupportedException(String message,
		Throwable ex)
	{
		super(message, ex, 1011);
	}
}
