package com.cisco.ged125.io;

import com.cisco.text.LocaleFormat;

import java.io.IOException;
import java.util.Locale;

/**
 * Data message field class to encapsulate the GED-125
 * locale message field.
 */
public class Ged125Locale
extends Ged125MessageField {

    // members

    public final Locale value;

    /**
     * The value stays null, so toString and writeMFIELD throw NullPointerException on this
     * instance.
     */
    Ged125Locale() {
        super();
        value = null;
    }

    Ged125Locale(short tag, short length, Ged125InputStream in)
    throws IOException {
        super(tag);
        String value = in.readSTRING(length);
        // The wire form is the locale's string form, for example "en_US", parsed back into a
        // Locale.
        this.value = LocaleFormat.parseLocale(value);
    }

    /**
     * Creates a GED-125 locale message field object.
     *
     * @param value the locale value (<= 10 chars)
     */
    public Ged125Locale(Locale value) {
        super(LOCALE_TAG);

        // validate parameters
        if (value == null) {
            throw new IllegalArgumentException("invalid null value");
        } else if (value.toString().length() > 10) {
            throw new IllegalArgumentException("invalid locale: " + value);
        }

        this.value = value;
    }

    // implementation methods

    protected void writeMFIELD(Ged125OutputStream out) throws IOException {
        super.writeMFIELD(out);
        String value = this.value.toString();
        out.writeSTRING(value);
    }

    // java.lang.Object interface

    public String toString() {
        return value.toString();
    }

}
