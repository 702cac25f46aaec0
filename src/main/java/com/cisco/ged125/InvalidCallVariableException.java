package com.cisco.ged125;

/**
 * An exception thrown when an invalid call variable is specified.
 */
public class InvalidCallVariableException extends ServiceControlException
{
	/**
	 * Holds 0 only when the package-private constructor is used. The public constructors accept
	 * only values from 1 to 10.
	 */
	private final int index;

	/**
	 * Creates a new exception.
	 */
	InvalidCallVariableException()
	{
		index = 0;
	}

	/**
	 * Creates a new exception with the specified index.
	 *
	 * @param index the invalid call variable index value (1 to 10)
	 */
	public InvalidCallVariableException(
		int index)
	{
		// Call variable indexes are 1-based, from 1 to 10. For example, index 0 or 11 throws
		// IllegalArgumentException instead of building this exception.
		if ((index < 1) || (index > 10))
			throw new IllegalArgumentException(
				new StringBuffer("invalid call variable index: ").append(
					index).toString());
		this.index = index;
	}

	/**
	 * Creates a new exception with the specified index and detail
	 * message.
	 *
     * @param message the exception detail message
	 *
	 * @param index the invalid call variable index value (1 to 10)
	 */
	public InvalidCallVariableException(
		String message,
		int index)
	{
		super(message);
		// Applies the same 1 to 10 range check as the one-argument constructor.
		if ((index < 1) || (index > 10))
			throw new IllegalArgumentException(
				new StringBuffer("invalid call variable index: ").append(
					index).toString());
		this.index = index;
	}

	/**
	 * Creates a new exception with the specified index and detail
	 * message.
	 *
     * @param message the exception detail message
     *
     * @param ex the source exception
     *
	 * @param index the invalid call variable index value (1 to 10)
	 */
	public InvalidCallVariableException(
		String message,
		Throwable ex,
		int index)
	{
		super(message, ex);
		// Applies the same 1 to 10 range check; the message and cause have already been set by
		// super.
		if ((index < 1) || (index > 10))
			throw new IllegalArgumentException(
				new StringBuffer("invalid call variable index: ").append(
					index).toString());
		this.index = index;
	}

	/**
	 * Returns the invalid call variable index value.
	 */
	public final int getIndex()
	{
		return (index);
	}
}
