package com.cisco.ged125.io;

import java.io.IOException;

/**
 * Data message field class to encapsulate the GED-125
 * invalidEntryPrompt message field.
 */
public class Ged125InvalidEntryPrompt
extends Ged125MediaSpecifierMessageField {

    Ged125InvalidEntryPrompt() {
        // Package-private no-argument constructor; the value stays null.
        super();
    }

    Ged125InvalidEntryPrompt(short tag, short length, Ged125InputStream in)
    throws IOException {
        super(tag, length, in);
    }

    /**
     * Creates a GED-125 invalidEntryPrompt message field object.
     *
     * @param value invalid entry prompt value
     */
    public Ged125InvalidEntryPrompt(Ged125MediaType value) {
        // Tag 49 marks this field; the tag alone separates it from the other media-specifier
        // fields.
        super(INVALID_ENTRY_PROMPT_TAG, value);
    }

}
