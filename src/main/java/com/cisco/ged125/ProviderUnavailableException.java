package com.cisco.ged125;

/**
 * This exception is thrown when a Provider is unavailable.
 */
public class ProviderUnavailableException extends Ged125Exception
{
	/** Beginning of valid failure cause codes: value is {@link #CAUSE_UNKNOWN}. */
	public static final int CAUSE_FIRST = 0;
	/** Unknown (default) failure cause code. */
	public static final int CAUSE_UNKNOWN = 0;
	/** Invalid service cause code. */
	public static final int CAUSE_INVALID_SERVICE = 1;
	/** Invalid argument cause code. */
	public static final int CAUSE_INVALID_ARGUMENT = 2;
	/** End of valid failure cause codes: value is {@link #CAUSE_INVALID_ARGUMENT}. */
	public static final int CAUSE_LAST = 2;

	/**
	 * Not checked against CAUSE_FIRST..CAUSE_LAST. The int constructors store any value as given.
	 */
	private final int cause;

	/**
	 * Constructs a ProviderUnavailableException object.
	 */
	public ProviderUnavailableException()
	{
		// Constructors that take no cause default it to CAUSE_UNKNOWN (0).
		this.cause = CAUSE_UNKNOWN;
	}

	/**
	 * Constructs a ProviderUnavailableException object with the specified cause
	 * code.
	 */
	public ProviderUnavailableException(
		int cause)
	{
		// Stores the cause exactly as passed, with no range check.
		this.cause = cause;
	}

	/**
	 * Constructs a ProviderUnavailableException object with the specified
	 * message.
	 */
	public ProviderUnavailableException(
		String message)
	{
		super(message);
		// Defaults to CAUSE_UNKNOWN.
		this.cause = CAUSE_UNKNOWN;
	}

	/**
	 * Constructs a ProviderUnavailableException object with the specified
	 * message and cause code.
	 */
	public ProviderUnavailableException(
		String message,
		int cause)
	{
		super(message);
		// Stored without a range check.
		this.cause = cause;
	}

	/**
	 * Constructs a ProviderUnavailableException object with the specified
	 * message.
	 */
	public ProviderUnavailableException(
		String message,
		Throwable ex)
	{
		super(message, ex);
		// Defaults to CAUSE_UNKNOWN.
		this.cause = CAUSE_UNKNOWN;
	}

	/**
	 * Constructs a ProviderUnavailableException object with the specified
	 * message and cause code.
	 */
	public ProviderUnavailableException(
		String message,
		Throwable ex,
		int cause)
	{
		super(message, ex);
		// Stored without a range check.
		this.cause = cause;
	}

	/**
	 * Returns the failure cause code (one of the above)
	 */
	public int getCauseCode()
	{
		// Named getCauseCode rather than getCause, so it does not clash with Throwable.getCause().
		return (cause);
	}
}
