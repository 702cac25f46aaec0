package com.cisco.ged125;

/**
 * An exception thrown when a RouteProvider is not available to handle a
 * request.
 */
public class RouteNotAvailableException extends RouteException
{
	/**
	 * Create a new RouteNotAvailableException.
	 */
	public RouteNotAvailableException()
	{
	}

	/**
	 * Create a new RouteNotAvailableException with the specified detail message.
	 *
	 * @param message the detail message
	 */
	public RouteNotAvailableException(
		String message)
	{
		// A concrete RouteException; this constructor passes the message up.
		super(message);
	}

	/**
	 * Create a new RouteNotAvailableException.
	 *
	 * @param message detail message
	 * @param ex source exception
	 */
	public RouteNotAvailableException(
		String message,
		Throwable ex)
	{
		// Keeps the source exception as the cause.
		super(message, ex);
	}
}
