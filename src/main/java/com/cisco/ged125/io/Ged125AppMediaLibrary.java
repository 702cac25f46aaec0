/*
 * A string message field carrying APP_MEDIA_LIB_TAG, read from a stream or built from a value;
 * built values longer than 255 characters throw IllegalArgumentException.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125AppMediaLibrary extends 
    Ged125StringMessageField {

	Ged125AppMediaLibrary() {
	}

	Ged125AppMediaLibrary(short tag, short length,
	                    Ged125InputStream in) throws IOException {
		super(tag, length, in);
	}
	
	public Ged125AppMediaLibrary(String value) {
		super(APP_MEDIA_LIB_TAG, value);
	    if (value.length() > 255) {
	        throw new IllegalArgumentException(
	                "invalid customer identifier: " + value);
	    }
	}
}
