package com.cisco.ged125.io;

import java.io.IOException;

/**
 * Data message field class to encapsulate the GED-125
 * mediaSpecifier message field.
 */
public class Ged125MediaSpecifier
extends Ged125MediaSpecifierMessageField {

    Ged125MediaSpecifier() {
        super();
    }

    Ged125MediaSpecifier(short tag, short length, Ged125InputStream in)
    throws IOException {
        super(tag, length, in);
    }

    /**
     * Creates a GED-125 mediaSpecifier message field object.
     *
     * @param value media specifier (mediatype) value
     */
    public Ged125MediaSpecifier(Ged125MediaType value) {
        // Tag 47 marks the plain media specifier field.
        super(MEDIA_SPECIFIER_TAG, value);
    }

}
