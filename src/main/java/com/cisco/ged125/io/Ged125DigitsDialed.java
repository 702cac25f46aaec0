package com.cisco.ged125.io;

import java.io.IOException;

/**
 *
 * <code>MFIELD</code> carrying a DIGITS_DIALED value.
 *
 */
public class Ged125DigitsDialed
extends Ged125StringMessageField {

    /**
     * No-argument constructor; the value is left to the superclass defaults.
     */
    Ged125DigitsDialed() {}

    /**
     * Reads the string value of a received field; length is the field's payload length.
     */
    Ged125DigitsDialed(short tag, short length, Ged125InputStream in)
    throws IOException {
        super(tag, length, in);
    }

    /**
     * Constructs a "digits_dialed" message field for the specified digits
     * string.
     */
    public Ged125DigitsDialed(String value) {
        // Values of up to 40 characters are accepted; a null value fails on the length call with a
        // NullPointerException.
        super(DIGITS_DIALED_TAG, value);
        if (value.length() > 40)
            throw new IllegalArgumentException("invalid digits dialed: "+
                                               value);
    }

}
