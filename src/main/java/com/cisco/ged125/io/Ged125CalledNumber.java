package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125CalledNumber extends 
                     Ged125StringMessageField {
    Ged125CalledNumber() {
    }
    Ged125CalledNumber(short tag, short length,
                       Ged125InputStream in) throws IOException {
        super(tag, length, in);
    }
    public Ged125CalledNumber(String value) {
        // Uses tag 37 and allows a called number of at most 32 characters.
        super(CALLED_NUMBER_TAG, value);
	    if (value.length() > 32) {
	        throw new IllegalArgumentException(
	                  "invalid called number: " + value);
	    }
    }
}
