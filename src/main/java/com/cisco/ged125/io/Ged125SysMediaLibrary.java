package com.cisco.ged125.io;

import java.io.IOException;

/**
 * <code>Ged125SysMediaLibrary</code> represents the system media library message
 * field.
 */
public class Ged125SysMediaLibrary extends Ged125StringMessageField {
	/**
	 * The default <code>Ged125SysMediaLibrary</code> constructor for 
	 * internal use only.
	 */
	Ged125SysMediaLibrary() {
		super();
	}
	
	/**
	 * The main <code>Ged125SysMediaLibrary</code> constructor
	 * for internal use only.
	 * @param the message field type
	 * @param the message field length
	 * @param in the input stream containing the message field data
	 * @throws IOException if an I/O error occurs.
	 */
	Ged125SysMediaLibrary(short tag, short length, Ged125InputStream in) throws IOException {
		super(tag, length, in);
	}
	
	/**
	 * An explicit <code>Ged125SysMediaLibrary</code> constructor.
	 * @param value the non-null identifier
	 * @throws IllegalArgumentException if value is null or more than 255 characters
	 */
	public Ged125SysMediaLibrary(String value) {
		// Tag 53 identifies this field; a null value is rejected by the superclass before the
		// length check.
		super(SYS_MEDIA_LIB_TAG, value);
		// 255 characters is the limit and is itself accepted.
		if (value.length() > 255)
			throw new IllegalArgumentException("invalid customer identifier: "+value);
	}
}
