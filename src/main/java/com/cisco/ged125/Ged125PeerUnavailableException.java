package com.cisco.ged125;

/**
 * This exception is thrown when the PIM specification cannot be loaded.
 */
public class Ged125PeerUnavailableException extends Ged125Exception
{
	/** Constructs a Ged125PeerUnavailableException object. */
	public Ged125PeerUnavailableException()
	{
	}

	/** Constructs a Ged125PeerUnavailableException object. */
	public Ged125PeerUnavailableException(
		String message)
	{
		// Passes the detail message up to Ged125Exception.
		super(message);
	}

	/** Constructs a Ged125PeerUnavailableException object. */
	public Ged125PeerUnavailableException(
		String message,
		Throwable ex)
	{
		super(message, ex);
	}
}
