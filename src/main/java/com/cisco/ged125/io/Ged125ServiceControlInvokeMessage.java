package com.cisco.ged125.io;

import java.io.IOException;

/**
 * The abstract class <code>Ged125ServiceControlInvokeMessage</code>
 * represents the service control messages carrying an invocation Id.
 */
public abstract class Ged125ServiceControlInvokeMessage 
		extends Ged125ServiceControlMessage 
{
	public final long invokeId;

	/**
	 * The default <code>Ged125ServiceControlInvokeMessage</code> 
	 * constructor for internal use only.
	 */
	Ged125ServiceControlInvokeMessage() {
		// -1 marks an instance that has not been read or built; valid ids are never negative.
		this.invokeId = -1;
	}
	
	/**
	 * The main <code>Ged125ServiceControlInvokeMessage</code> constructor
	 * for internal use only.
	 * @param mhdr the message header already read
	 * @param schdr the subtype-dependent message header already read
	 * @param in the input stream containing this message 
	 * following the headers
	 * @throws IOException if an I/O error occurs
	 */
	Ged125ServiceControlInvokeMessage(Ged125MessageHeader mhdr, 
			Ged125ServiceControlMessageHeader schdr, Ged125InputStream in) throws IOException {
		super(mhdr, schdr);
		// Read as an unsigned 32-bit value, so it lies in the range 0 to 4294967295.
		this.invokeId = in.readUINT_L();
	}

	/**
	 * An explicit <code>Ged125ServiceControlInvokeMessage</code> constructor.
	 * @param schdr the service control message header
	 * @param msg the associated <code>Ged125ServiceControlInvokeMessage</code> message
	 * @throws IllegalArgumentException if msg is null
	 */
	Ged125ServiceControlInvokeMessage(Ged125ServiceControlMessageHeader schdr, 
			Ged125ServiceControlInvokeMessage msg) 
	{
		super(schdr);
		if (msg == null)
			throw new IllegalArgumentException("invalid null service control invoke message");
		this.invokeId = msg.invokeId;
	}

	/**
	 * An explicit <code>Ged125ServiceControlInvokeMessage</code> constructor.
	 * @param schdr the service control message header
	 * @param invokeId the invocation Id to assign to this message
	 * @throws IllegalArgumentException if invokeId is less than 0 or greater
	 * than 2<sup>32</sup> - 1
	 */
	Ged125ServiceControlInvokeMessage(Ged125ServiceControlMessageHeader schdr,
			long invokeId) 
	{
		super(schdr);
		// The upper bound is 2 * 2147483647 + 1 = 4294967295, the largest unsigned 32-bit value;
		// 2L keeps the sum from overflowing.
		if (invokeId < 0 || invokeId > Integer.MAX_VALUE*2L + 1)
			throw new IllegalArgumentException("invalid invoke ID: "+invokeId);
		this.invokeId = invokeId;
	}

	/**
	 * {@inheritDoc}
	 * @exception IOException if an I/O error occurs
	 */
	protected void writeMSG(Ged125OutputStream out) throws IOException {
		super.writeMSG(out);

		// output the invocation Id
		out.writeUINT_L(invokeId);
	}

	/**
	 * {@inheritDoc}
	 */
	public String paramString() {
		return super.paramString()+",invokedId="+invokeId;
	}
}
