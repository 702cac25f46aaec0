package com.cisco.ged125.io;

import java.io.IOException;

/**
 * Data message field class to encapsulate the GED-125
 * initialPrompt message field.
 */
public class Ged125InitialPrompt
extends Ged125MediaSpecifierMessageField {

    Ged125InitialPrompt() {
        // Package-private no-argument constructor; the value stays null.
        super();
    }

    Ged125InitialPrompt(short tag, short length, Ged125InputStream in)
    throws IOException {
        super(tag, length, in);
    }

    /**
     * Creates a GED-125 initialPrompt message field object.
     *
     * @param value initialPrompt value
     */
    public Ged125InitialPrompt(Ged125MediaType value) {
        // Tag 48 identifies this field on the wire.
        super(INITIAL_PROMPT_TAG, value);
    }

}
