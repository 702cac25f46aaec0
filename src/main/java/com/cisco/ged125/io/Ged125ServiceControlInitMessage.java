package com.cisco.ged125.io;

import java.io.IOException;

/**
 * The abstract class <code>Ged125ServiceControlInitMessage</code>
 * represents the client module-initialization service control
 * messages.
 */
public abstract class Ged125ServiceControlInitMessage 
		extends Ged125ServiceControlInvokeMessage 
{
	/**
	 * The default <code>Ged125ServiceControlInitMessage</code> 
	 * constructor for internal use only.
	 */
	Ged125ServiceControlInitMessage() {
		// The default, reading and explicit constructors all pass straight through. This type only
		// marks which messages answer an initialization request.
		super();
	}
	
	/**
	 * The main <code>Ged125ServiceControlInitMessage</code> constructor
	 * for internal use only.
	 * @param in the input stream containing this message
	 * @throws IOException if an I/O error occurs
	 */
	Ged125ServiceControlInitMessage(Ged125MessageHeader mhdr, 
			Ged125ServiceControlMessageHeader schdr, Ged125InputStream in) throws IOException {
		super(mhdr, schdr, in);
	}

	/**
	 * An explicit <code>Ged125ServiceControlInitMessage</code> constructor.
	 * @param schdr the service control message header
	 * @param msg the associated <code>Ged125InitServiceCtrlReq</code>
	 */
	Ged125ServiceControlInitMessage(Ged125ServiceControlMessageHeader schdr, 
		Ged125InitServiceCtrlReq msg) 
	{
		// The invoke id is copied from the initialization request, and the request must not be
		// null.
		super(schdr, msg);
	}

	/**
	 * An explicit <code>Ged125ServiceControlInitMessage</code> constructor.
	 * @param schdr the service control message header
	 * @param invokeId the invocation Id to assign to this message
	 */
	Ged125ServiceControlInitMessage(Ged125ServiceControlMessageHeader schdr,
		long invokeId) 
	{
		super(schdr, invokeId);
	}
}
