package com.cisco.ged125;

/**
 * An exception thrown when a route provider is called with an invalid dialed number.
 */
public class InvalidDialedNumberException extends RouteException
{
	/**
	 * May be null: the package-private constructor sets it to null, and the public constructors do
	 * not check their argument.
	 */
	private final String dn;

	/**
	 * Creates a new exception.
	 */
	InvalidDialedNumberException()
	{
		dn = null;
	}

	/**
	 * Creates a new exception with the specified dialed number.
	 *
	 * @param dn the invalid dialed number
	 */
	public InvalidDialedNumberException(
		String dn)
	{
		// No null check is made here, unlike the name checks in the other invalid-value
		// exceptions.
		this.dn = dn;
	}

	/**
	 * Creates a new exception with the specified dialed number and error
	 * message.
	 *
     * @param message the exception detail message
	 *
	 * @param dn the invalid dialed number
	 */
	public InvalidDialedNumberException(
		String message,
		String dn)
	{
		super(message);
		this.dn = dn;
	}

	/**
	 * Creates a new exception with the specified dialed number, error
	 * message and source exception.
	 *
     * @param message the exception detail message
     *
     * @param ex the source exception
	 *
	 * @param dn the invalid dialed number
	 */
	public InvalidDialedNumberException(
		String message,
		Throwable ex,
		String dn)
	{
		super(message, ex);
		this.dn = dn;
	}

	/**
	 * Returns the invalid dialed number
	 */
	public String getDialedNumber()
	{
		return (dn);
	}
}
