package com.cisco.ged125.io;

import java.io.IOException;

/**
 * <code>Ged125StringMessageField</code> represents a message field containing
 * a single <code>String</code> value.
 */
public abstract class Ged125StringMessageField extends Ged125MessageField {
	public final String value;

	/**
	 * The default <code>Ged125StringMessageField</code> constructor for 
	 * internal use only.
	 */
	Ged125StringMessageField() {
		super();
		// Null only in the default constructor; toString then returns null.
		this.value = null;
	}
	
	/**
	 * The main <code>Ged125StringMessageField</code> constructor
	 * for internal use only.
	 * @param the message field type
	 * @param the message field length
	 * @param in the input stream containing the message field data
	 * @throws IOException if an I/O error occurs.
	 */
	Ged125StringMessageField(short tag, short length, Ged125InputStream in) 
			throws IOException 
	{
		super(tag);
		// The field length read from the header limits how much of the string is read.
		this.value = in.readSTRING(length);
	}

	/**
	 * An explicit <code>Ged125StringMessageField</code> constructor.
	 * @param tag the message field type coded value
	 * @param value the non-null string value
	 * @throws IllegalArgumentException if value is null
	 */
	Ged125StringMessageField(short tag, String value) {
		super(tag);
		if (value == null)
			throw new IllegalArgumentException("invalid null value");
		this.value = value;
	}

	/**
	 * An explicit <code>Ged125StringMessageField</code> constructor.
	 * @param tag the message field type coded value
	 * @param value the non-null string value, truncated to length
	 * characters
	 * @throws IllegalArgumentException if value is null
	 */
	Ged125StringMessageField(short tag, String value, int length) {
		super(tag);
		if (value == null)
			throw new IllegalArgumentException("invalid null value");
		else if(value.length() > length){
			// For example, "abcdef" with a length of 4 becomes "abcd". Unlike the two-argument
			// form, this one truncates instead of rejecting.
			this.value = value.substring(0,length);
		}
		else {
			this.value = value;
		}
	}

	/**
	 * {@inheritDoc}
	 * @exception IOException if an I/O exception occurs.
	 */
	protected void writeMFIELD(Ged125OutputStream out) throws IOException {
		super.writeMFIELD(out);
		// The tag is written by the parent before the string body.
		out.writeSTRING(value);
	}

	/**
	 * @return the message field string value
	 */
	public String toString() {
		return value;
	}
}
