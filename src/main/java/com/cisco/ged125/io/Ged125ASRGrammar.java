/*
 * A string message field carrying ASR_GRAMMAR_TAG. It is either read from a stream or built from a
 * caller's value, which must not exceed 40 characters.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125ASRGrammar extends 
                     Ged125StringMessageField {
    Ged125ASRGrammar() {
    }
    Ged125ASRGrammar(short tag, short length,
                        Ged125InputStream in) throws IOException {
        super(tag, length, in);
    }
    public Ged125ASRGrammar(String value) {
        super(ASR_GRAMMAR_TAG, value);
        // The length check runs after the superclass has taken the value, so a 41-character string
        // still throws IllegalArgumentException.
        if (value.length() > 40) {
            throw new IllegalArgumentException(
                      "invalid correlation identifier: " + value);
        }
    }
}
