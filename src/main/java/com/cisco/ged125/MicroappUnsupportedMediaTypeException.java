/*
 * Microapp failure whose every constructor fixes the error code at 1005, with an optional message
 * and a cause.
 */
package com.cisco.ged125;

public class MicroappUnsupportedMediaTypeException
	extends MicroappException
{
	public MicroappUnsupportedMediaTypeException()
	{
		super(1005);
	}

	public MicroappUnsupportedMediaTypeException(String message)
	{
		super(message, 1005);
	}

	public MicroappUnsupportedMediaTypeException(String message,
		Throwable ex)
	{
		super(message, ex, 1005);
	}
}
