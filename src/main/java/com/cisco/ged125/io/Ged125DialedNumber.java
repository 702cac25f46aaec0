package com.cisco.ged125.io;

import java.io.IOException;

/**
 *
 * <code>MFIELD</code> carrying a DIALED_NUMBER value.
 *
 */
public class Ged125DialedNumber
extends Ged125StringMessageField {

    /**
     * No-argument constructor; the value is left to the superclass defaults.
     */
    Ged125DialedNumber() {}

    /**
     * Reads the string value of a received field; length is the field's payload length.
     */
    Ged125DialedNumber(short tag, short length, Ged125InputStream in)
    throws IOException {
        super(tag, length, in);
    }

    /**
     * Constructs a "dialed_number" message field for the specified dialed
     * number.
     */
    public Ged125DialedNumber(String value) {
        // Values of up to 32 characters are accepted; a null value fails on the length call with a
        // NullPointerException.
        super(DIALED_NUMBER_TAG, value);
        if (value.length() > 32)
            throw new IllegalArgumentException("invalid dialed number: "+value);
    }

}
