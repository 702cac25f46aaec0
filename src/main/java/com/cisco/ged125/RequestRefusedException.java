package com.cisco.ged125;

/**
 * An exception thrown when a request is refused.
 */
public class RequestRefusedException extends ServiceControlException
{
	/**
	 * Constructs a new RequestRefusedException.
	 */
	public RequestRefusedException()
	{
		// Builds the exception with no detail message.
		super();
	}

	/**
	 * Constructs a new RequestRefusedException with the specified detail message.
	 *
	 * @param message the detail message.
	 */
	public RequestRefusedException(
		String message)
	{
		// Builds the exception with a detail message but no source exception.
		super(message);
	}

	/**
	 * Constructs a new RequestRefusedException with the specified detail message.
	 *
	 * @param message the detail message.
	 * @param source the source exception
	 */
	public RequestRefusedException(
		String message, Throwable source)
	{
		// Keeps the source exception as the cause.
		super(message, source);
	}
}
