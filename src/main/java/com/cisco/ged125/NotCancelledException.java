package com.cisco.ged125;

/**
 * An exception thrown when a request has not been cancelled.
 */
public class NotCancelledException extends ServiceControlException
{
	/**
	 * Constructs a new NotCancelledException.
	 */
	public NotCancelledException()
	{
		// Builds the exception with no detail message.
		super();
	}

	/**
	 * Constructs a new NotCancelledException with the specified detail message.
	 *
	 * @param message the detail message.
	 */
	public NotCancelledException(
		String message)
	{
		// Builds the exception with a detail message but no source exception.
		super(message);
	}

	/**
	 * Constructs a new NotCancelledException with the specified detail message.
	 *
	 * @param message the detail message.
	 * @param source the source exception
	 */
	public NotCancelledException(
		String message, Throwable source)
	{
		// Keeps the source exception as the cause.
		super(message, source);
	}
}
