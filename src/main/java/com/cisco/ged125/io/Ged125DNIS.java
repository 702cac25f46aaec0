package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125DNIS extends 
                     Ged125StringMessageField {
    Ged125DNIS() {
    }
    Ged125DNIS(short tag, short length,
                       Ged125InputStream in) throws IOException {
        super(tag, length, in);
    }
    public Ged125DNIS(String value) {
        // Uses tag 20 and allows at most 32 characters.
        super(DNIS_TAG, value);
	    // The length is checked after the super call because Java requires that call first; 32
	    // characters is the longest DNIS accepted.
	    if (value.length() > 32) {
	        throw new IllegalArgumentException(
	                  "invalid DNIS: " + value);
	    }
    }
}
