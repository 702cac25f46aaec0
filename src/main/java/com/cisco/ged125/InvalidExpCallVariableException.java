package com.cisco.ged125;

/**
 * An exception thrown when an invalid extended GED125 call variable is
 * specified.
 */
public class InvalidExpCallVariableException extends ServiceControlException
{
	/**
	 * Non-null on every public path; only the package-private constructor leaves it null.
	 */
	private final String name;

	/**
	 * Creates a new exception.
	 */
	InvalidExpCallVariableException()
	{
		name = null;
	}

	/**
	 * Creates a new exception with the specified name.
	 *
	 * @param name the expanded name that is invalid
	 */
	public InvalidExpCallVariableException(
		String name)
	{
		// A null name throws IllegalArgumentException, so getName returns non-null for any
		// instance built through a public constructor.
		if (name == null)
			throw new IllegalArgumentException(
				"invalid null expanded call variable");
		this.name = name;
	}

	/**
	 * Creates a new exception with the specified name and detail message.
	 *
     * @param message the exception detail message
	 *
	 * @param name the expanded name that is invalid
	 */
	public InvalidExpCallVariableException(
		String message,
		String name)
	{
		super(message);
		// Applies the same null rule, checked after the message has been set.
		if (name == null)
			throw new IllegalArgumentException(
				"invalid null expanded call variable");
		this.name = name;
	}

	/**
	 * Creates a new exception with the specified name and detail message.
	 *
     * @param message the exception detail message
     *
     * @param ex the source exception
	 *
	 * @param name the expanded name that is invalid
	 */
	public InvalidExpCallVariableException(
		String message,
		Throwable ex,
		String name)
	{
		super(message, ex);
		// Applies the same null rule, checked after the message and cause have been set.
		if (name == null)
			throw new IllegalArgumentException(
				"invalid null expanded call variable");
		this.name = name;
	}

	/**
	 * Returns the invalid expanded call variable name.
	 */
	public final String getName()
	{
		return (name);
	}
}
