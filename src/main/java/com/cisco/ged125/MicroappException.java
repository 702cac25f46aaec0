/*
 * Base failure passed to MicroappRequest.fail, carrying a numeric error code that is fixed when
 * the exception is built.
 */
package com.cisco.ged125;

public class MicroappException extends Ged125Exception
{
	private final int errorCode;

	/**
	 * Public constructors default the code to 1099.
	 */
	public MicroappException()
	{
		this(1099);
	}

	/**
	 * Protected so that only subclasses choose a code; MicroappTimeoutException, for example,
	 * passes 1003.
	 */
	protected MicroappException(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public MicroappException(String message)
	{
		this(message, 1099);
	}

	protected MicroappException(String message,
		int errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public MicroappException(String message,
		Throwable ex)
	{
		this(message, ex, 1099);
	}

	protected MicroappException(String message,
		Throwable ex,
		int errorCode)
	{
		super(message, ex);
		this.errorCode = errorCode;
	}

	public final int getErrorCode()
	{
		return (errorCode);
	}
}
