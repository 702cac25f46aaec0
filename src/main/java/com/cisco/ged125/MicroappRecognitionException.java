/*
 * Microapp failure whose every constructor fixes the error code at 1014, with an optional message
 * and cause.
 */
package com.cisco.ged125;

public class MicroappRecognitionException 
	extends MicroappException
{
	public MicroappRecognitionException()
	{
		super(1014);
	}

	public MicroappRecognitionException(String message)
	{
		super(message, 1014);
	}

	public MicroappRecognitionException(String message,
		Throwable ex)
	{
		super(message, ex, 1014);
	}
}
