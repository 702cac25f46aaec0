package com.cisco.ged125;

/**
 * An exception thrown when an invalid script identifier is specified.
 */
public class InvalidScriptException extends ServiceControlException
{
	/**
	 * Non-null on every public path; only the package-private constructor leaves it null.
	 */
	private final String scriptId;

	/**
	 * Creates a new exception.
	 */
	InvalidScriptException()
	{
		scriptId = null;
	}

	/**
	 * Creates a new exception with the specified script identifier.
	 *
	 * @param scriptId the invalid script identifier value
	 */
	public InvalidScriptException(
		String scriptId)
	{
		// A null script identifier throws IllegalArgumentException rather than producing this
		// exception.
		if (scriptId == null)
			throw new IllegalArgumentException(
				"invalid null script identifier");
		this.scriptId = scriptId;
	}

	/**
	 * Creates a new exception with the specified script identifier.
	 *
     * @param message the exception detail message
	 *
	 * @param scriptId the invalid script identifier value
	 */
	public InvalidScriptException(
		String message,
		String scriptId)
	{
		super(message);
		// Applies the same null rule as the one-argument constructor.
		if (scriptId == null)
			throw new IllegalArgumentException(
				"invalid null script identifier");
		this.scriptId = scriptId;
	}

	/**
	 * Creates a new exception with the specified script identifier.
	 *
     * @param message the exception detail message
     *
     * @param ex the source exception
	 *
	 * @param scriptId the invalid script identifier value
	 */
	public InvalidScriptException(
		String message,
		Throwable ex,
		String scriptId)
	{
		super(message, ex);
		// Applies the same null rule, checked after the message and cause have been set.
		if (scriptId == null)
			throw new IllegalArgumentException(
				"invalid null script identifier");
		this.scriptId = scriptId;
	}

	/**
	 * Returns the invalid script identifier value.
	 */
	public final String getScriptId()
	{
		return (scriptId);
	}
}
