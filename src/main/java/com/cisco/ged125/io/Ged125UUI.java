package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125UUI extends 
                     Ged125UnspecifiedMessageField {
    Ged125UUI() {
    }
    Ged125UUI(short tag, short length,
                       Ged125InputStream in) throws IOException {
        super(tag, length, in);
    }
    public Ged125UUI(byte[] value) {
        // Uses tag 19 and allows at most 131 bytes.
        super(UUI_TAG, value);
	    // Java requires the super call first, so an over-long value reaches the superclass
	    // constructor before it is rejected here.
	    if (value.length > 131) {
	        throw new IllegalArgumentException(
	                  "invalid user to user information length: " + value.length);
	    }
    }
}
