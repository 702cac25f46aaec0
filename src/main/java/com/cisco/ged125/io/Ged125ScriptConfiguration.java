package com.cisco.ged125.io;

import java.io.IOException;

/**
 * <code>Ged125ScriptConfiguration</code> represents the script configuration
 * message field.
 */
public class Ged125ScriptConfiguration extends Ged125StringMessageField {
	/**
	 * The default <code>Ged125ScriptConfiguration</code> constructor for 
	 * internal use only.
	 */
	Ged125ScriptConfiguration() {
		super();
	}
	
	/**
	 * The main <code>Ged125ScriptConfiguration</code> constructor
	 * for internal use only.
	 * @param the message field type
	 * @param the message field length
	 * @param in the input stream containing the message field data
	 * @throws IOException if an I/O error occurs.
	 */
	public Ged125ScriptConfiguration(short tag, short length, Ged125InputStream in) throws IOException {
		super(tag, length, in);
	}
	
	/**
	 * An explicit <code>Ged125ScriptConfiguration</code> constructor.
	 * @param value the non-null identifier
	 * @throws IllegalArgumentException if value is null or more than 40 characters
	 */
	public Ged125ScriptConfiguration(String value) {
		// The value is checked for null by the superclass before the length check runs. Tag 39
		// identifies this field type.
		super(SCRIPT_CONFIGURATION_TAG, value);
		// Forty characters is the limit; a value of exactly 40 is accepted.
		if (value.length() > 40)
			throw new IllegalArgumentException("invalid script config: "+value);
	}
}
