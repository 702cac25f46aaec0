package com.cisco.ged125.io;

import java.io.IOException;

/**
 * Data message field class to encapsulate the GED-125
 * mediaspecifier message field.
 */
public abstract class Ged125MediaSpecifierMessageField extends Ged125MessageField {

    // members

    /**
     * The value of the media specifier message field.
     */
    public final Ged125MediaType value;

    // constructors

    Ged125MediaSpecifierMessageField() {
        super();
        // Null value: toString and writeMFIELD throw NullPointerException on this instance.
        value = null;
    }

    Ged125MediaSpecifierMessageField(short tag, short length, Ged125InputStream in)
    throws IOException {
        super(tag);
        // The field length tells readMTYPE how many bytes the media type occupies.
        this.value = in.readMTYPE(length);
    }

    Ged125MediaSpecifierMessageField(short tag, Ged125MediaType value) {
        super(tag);

        // validate parameters
        if (value == null) {
            throw new IllegalArgumentException("invalid null value");
        }

        this.value = value;
    }

    // implementation methods

    protected void writeMFIELD(Ged125OutputStream out) throws IOException {
        super.writeMFIELD(out);
        out.writeMTYPE(value);
    }

    // java.lang.Object interface

    public String toString() {
        return value.toString();
    }

}
