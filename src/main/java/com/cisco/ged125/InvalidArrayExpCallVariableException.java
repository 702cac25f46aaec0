package com.cisco.ged125;

/**
 * An exception thrown when an invalid array-based GED125 extended call variable is
 * specified.  Adds a specified array element index to the
 * {@link InvalidExpCallVariableException}.
 */
public class InvalidArrayExpCallVariableException extends InvalidExpCallVariableException
{
	/**
	 * Holds -1 when the package-private no-argument constructor is used. Every public constructor
	 * requires a value of 0 or more.
	 */
	private final int index;

	/**
	 * Creates a new exception.
	 */
	InvalidArrayExpCallVariableException()
	{
		// -1 marks "no index supplied"; no public constructor can produce this value.
		index = -1;
	}

	/**
	 * Creates a new exception with the specified array element index.
	 *
	 * @param name the expanded name that is invalid
	 *
	 * @param index the invalid GED125 extended call variable array element index
	 */
	public InvalidArrayExpCallVariableException(
		String name,
		int index)
	{
		super(name);
		// A negative index throws IllegalArgumentException from the constructor itself. In that
		// case this exception is never created, even though the superclass name check has already
		// passed.
		if (index < 0)
			throw new IllegalArgumentException(
				new StringBuffer("invalid negative expanded call variable element index: ").append(
					index).toString());
		this.index = index;
	}

	/**
	 * Creates a new exception with the specified array element index and detail
	 * message.
	 *
     * @param message the exception detail message
	 *
	 * @param name the expanded name that is invalid
	 *
	 * @param index the invalid GED125 extended call variable array element index
	 */
	public InvalidArrayExpCallVariableException(
		String message,
		String name,
		int index)
	{
		super(message, name);
		// Applies the same non-negative rule as the two-argument constructor.
		if (index < 0)
			throw new IllegalArgumentException(
				new StringBuffer("invalid negative expanded call variable element index: ").append(
					index).toString());
		this.index = index;
	}

	/**
	 * Creates a new exception with the specified array element index and detail
	 * message.
	 *
     * @param message the exception detail message
     *
     * @param ex the source exception
     *
	 * @param name the expanded name that is invalid
	 *
	 * @param index the invalid GED125 extended call variable array element index
	 */
	public InvalidArrayExpCallVariableException(
		String message,
		Throwable ex,
		String name,
		int index)
	{
		super(message, ex, name);
		// Applies the same non-negative rule; the cause and name have already been set by super.
		if (index < 0)
			throw new IllegalArgumentException(
				new StringBuffer("invalid negative expanded call variable element index: ").append(
					index).toString());
		this.index = index;
	}

	/**
	 * Returns the invalid GED125 extended call variable array element index.
	 */
	public final int getIndex()
	{
		return (index);
	}
}
