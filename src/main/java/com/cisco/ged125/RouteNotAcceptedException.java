package com.cisco.ged125;

/**
 * An exception thrown when no route has been accepted.
 */
public class RouteNotAcceptedException extends ServiceControlException
{
	/**
	 * Constructs a new RouteNotAcceptedException.
	 */
	public RouteNotAcceptedException()
	{
		// Builds the exception with no detail message.
		super();
	}

	/**
	 * Constructs a new RouteNotAcceptedException with the specified detail message.
	 *
	 * @param message the detail message.
	 */
	public RouteNotAcceptedException(
		String message)
	{
		// Builds the exception with a detail message but no source exception.
		super(message);
	}

	/**
	 * Constructs a new RouteNotAcceptedException with the specified detail message.
	 *
	 * @param message the detail message.
	 * @param source the source exception
	 */
	public RouteNotAcceptedException(
		String message, Throwable source)
	{
		// Keeps the source exception as the cause, using the message-and-source constructor.
		super(message, source);
	}
}
