package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125CED extends 
                     Ged125StringMessageField {
    Ged125CED() {
    }
    Ged125CED(short tag, short length,
                       Ged125InputStream in) throws IOException {
        super(tag, length, in);
    }
    public Ged125CED(String value) {
        // Uses tag 33 and allows at most 40 characters.
        super(CED_TAG, value);
	    // The length is checked after the super call because Java requires that call first; 40
	    // characters is the longest CED accepted.
	    if (value.length() > 40) {
	        throw new IllegalArgumentException(
	                  "invalid CED: " + value);
	    }
    }
}
