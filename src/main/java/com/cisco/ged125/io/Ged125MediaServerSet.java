package com.cisco.ged125.io;

import java.io.IOException;

/**
 * Data message field class to encapsulate the GED-125
 * mediaServerSet message field.
 */
public class Ged125MediaServerSet
extends Ged125StringMessageField {

    Ged125MediaServerSet() {
        super();
    }

    Ged125MediaServerSet(short tag, short length, Ged125InputStream in)
    throws IOException {
        super(tag, length, in);
    }

    /**
     * Creates a GED-125 mediaServerSet message field object.
     *
     * @param value mediaServerSet value (<= 255 chars)
     */
    public Ged125MediaServerSet(String value) {
        // Tag 55; a null value throws NullPointerException at the length check.
        super(MEDIA_SERVER_SET_TAG, value);

        // validate parameters
        if (value.length() > 255) {
            throw new IllegalArgumentException(
                    "invalid customer identifier: " + value);
        }
    }

}
