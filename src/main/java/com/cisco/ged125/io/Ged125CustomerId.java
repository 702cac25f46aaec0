package com.cisco.ged125.io;

import java.io.IOException;

/**
 *
 * <code>MFIELD</code> carrying a CUSTOMER_ID value.
 *
 */
public class Ged125CustomerId
extends Ged125StringMessageField {

    /**
     * No-argument constructor; the value is left to the superclass defaults.
     */
    Ged125CustomerId() {}

    /**
     * Reads the string value of a received field; length is the field's payload length.
     */
    Ged125CustomerId(short tag, short length, Ged125InputStream in)
    throws IOException {
        super(tag, length, in);
    }

    /**
     * Constructs a "customer_id" message field for the specified customer
     * identifier.
     */
    public Ged125CustomerId(String value) {
        // The length check runs after the superclass constructor, so a null value fails with a
        // NullPointerException here rather than an IllegalArgumentException; values of up to 255
        // characters are accepted.
        super(CUSTOMER_ID_TAG, value);
        if (value.length() > 255)
            throw new IllegalArgumentException("invalid customer identifier: "+
                                               value);
    }

}
