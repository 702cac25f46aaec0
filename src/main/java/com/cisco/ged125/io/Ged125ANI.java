package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125ANI extends 
                     Ged125StringMessageField {
    Ged125ANI() {
    }
    Ged125ANI(short tag, short length,
                       Ged125InputStream in) throws IOException {
        super(tag, length, in);
    }
    public Ged125ANI(String value) {
        // Uses tag 18 and allows at most 40 characters.
        super(ANI_TAG, value);
	    // The length is checked after the super call because Java requires that call first; 40
	    // characters is the longest ANI accepted.
	    if (value.length() > 40) {
	        throw new IllegalArgumentException(
	                  "invalid ANI: " + value);
	    }
    }
}
