/*
 * A string field for one of ten numbered call variables, whose index id is tied to the wire tag;
 * values built here are limited to 40 characters.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125CallVariable extends 
			   Ged125StringMessageField {
    public final int    id;

    Ged125CallVariable () {
        id = -1;
    }

    Ged125CallVariable (short tag, short length,
	                    Ged125InputStream in) throws IOException {
        super(tag, length, in);
        // Call variables 1..10 use consecutive tags starting at 22
        id = tag - 22 + 1;
    }

    public Ged125CallVariable (int id, String value) {
        // The tag is computed before the index is checked: id 1 gives tag 22 and id 10 gives tag
        // 31, while id 11 would give tag 32 and then throws.
        super((short) (22 + id - 1), value);
        if (id < 1 || id > 10) {
            throw new IllegalArgumentException(
                      "invalid call variable index: " + id);
        }
        if (value.length() > 40) {
            throw new IllegalArgumentException(
                      "invalid call variable: " + value);
        }
        this.id = id;
    }
}
