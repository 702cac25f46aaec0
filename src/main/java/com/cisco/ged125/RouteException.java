package com.cisco.ged125;

/**
 * An exception thrown when a RouteProvider is not able to handle a
 * request.
 */
public abstract class RouteException extends Ged125Exception
{
	/**
	 * Create a new RouteException.
	 */
	public RouteException()
	{
	}

	/**
	 * Create a new RouteException.
	 *
	 * @param message detail message
	 */
	public RouteException(
		String message)
	{
		// Passes the detail message to Ged125Exception. The class is abstract, so only subclasses
		// such as RouteNotAvailableException can be thrown.
		super(message);
	}

	/**
	 * Create a new RouteException.
	 *
	 * @param message detail message
	 * @param ex source exception
	 */
	public RouteException(
		String message,
		Throwable ex)
	{
		// Keeps the source exception as the cause.
		super(message, ex);
	}
}
