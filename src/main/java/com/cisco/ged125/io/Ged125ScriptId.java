package com.cisco.ged125.io;

import java.io.IOException;

/**
 * <code>Ged125ScriptId</code> represents the script identifier message field.
 */
public class Ged125ScriptId extends Ged125StringMessageField {
	/**
	 * The default <code>Ged125ScriptId</code> constructor for 
	 * internal use only.
	 */
	Ged125ScriptId() {
		super();
	}
	
	/**
	 * The main <code>Ged125ScriptId</code> constructor
	 * for internal use only.
	 * @param the message field type
	 * @param the message field length
	 * @param in the input stream containing the message field data
	 * @throws IOException if an I/O error occurs.
	 */
	public Ged125ScriptId(short tag, short length, Ged125InputStream in) throws IOException {
		super(tag, length, in);
	}

	/**
	 * An explicit <code>Ged125ScriptId</code> constructor.
	 * @param value the non-null identifier
	 * @throws IllegalArgumentException if value is null or more than 40 characters
	 */
	public Ged125ScriptId(String value) {
		// Tag 38 identifies this field type; the superclass throws on null before the length is
		// checked.
		super(SCRIPT_ID_TAG, value);
		// A value of 40 characters passes; 41 or more is rejected.
		if (value.length() > 40)
			throw new IllegalArgumentException("invalid script id: "+value);
	}
}
