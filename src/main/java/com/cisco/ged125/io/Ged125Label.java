package com.cisco.ged125.io;

import java.io.IOException;

/**
 * Data message field class to encapsulate the GED-125
 * label message field.
 */
public class Ged125Label
extends Ged125StringMessageField {

    Ged125Label() {
        super();
    }

    public Ged125Label(short tag, short length, Ged125InputStream in)
    throws IOException {
        super(tag, length, in);
    }

    /**
     * Creates a GED-125 label message field object.
     *
     * @param value the label value (<= 48 chars)
     */
    public Ged125Label(String value) {
        // Tag 34; the value is passed to super before the length check, so a null value throws
        // NullPointerException here.
        super(LABEL_TAG, value);

        // validate parameters
        if (value.length() > 48) {
            throw new IllegalArgumentException("invalid label: " + value);
        }
    }

}
