package com.cisco.ged125.io;

import java.io.IOException;

/**
 * The abstract class <code>Ged125MicroappRequest</code> represents the
 * microapp service control requests, answered by a
 * <code>Ged125MicroappResult</code>.
 */
public abstract class Ged125MicroappRequest
		extends Ged125ServiceControlInvokeMessage
{
	/**
	 * The default <code>Ged125MicroappRequest</code> constructor for
	 * internal use only.
	 */
	Ged125MicroappRequest() {
		// Package-private, like the other constructors, so requests are created only inside this
		// package.
		super();
	}

	/**
	 * The main <code>Ged125MicroappRequest</code> constructor for internal
	 * use only.
	 * @param mhdr the message header already read
	 * @param schdr the subtype-dependent message header already read
	 * @param in the input stream containing this message
	 * @throws IOException if an I/O error occurs
	 */
	Ged125MicroappRequest(Ged125MessageHeader mhdr,
			Ged125ServiceControlMessageHeader schdr, Ged125InputStream in) throws IOException {
		// Both headers have already been consumed from in, so the superclass continues reading
		// from the body of this message.
		super(mhdr, schdr, in);
	}

	/**
	 * An explicit <code>Ged125MicroappRequest</code> constructor.
	 * @param schdr the service control message header
	 * @param invokeId the invocation Id to assign to this message
	 */
	Ged125MicroappRequest(Ged125ServiceControlMessageHeader schdr, long invokeId) {
		// Builds a request to be sent, rather than one read from a stream.
		super(schdr, invokeId);
	}
}
