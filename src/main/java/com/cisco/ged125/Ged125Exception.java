package com.cisco.ged125;

/**
 * Base class of the checked exceptions of the GED125 package.
 */
public class Ged125Exception extends Exception
{
	public Ged125Exception()
	{
		super();
	}

	public Ged125Exception(
		String message)
	{
		super(message);
	}

	public Ged125Exception(
		String message,
		Throwable ex)
	{
		// ex is kept as the cause, reachable through getCause().
		super(message, ex);
	}
}
