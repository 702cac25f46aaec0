/*
 * A string message field carrying CORRELATION_ID_TAG, read from a stream or built from a value;
 * built values longer than 40 characters throw IllegalArgumentException.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125CorrelationId extends 
                     Ged125StringMessageField {
    Ged125CorrelationId() {
    }
    Ged125CorrelationId(short tag, short length,
                        Ged125InputStream in) throws IOException {
        super(tag, length, in);
    }
    public Ged125CorrelationId(String value) {
        super(CORRELATION_ID_TAG, value);
        if (value.length() > 40) {
            throw new IllegalArgumentException(
                      "invalid correlation identifier: " + value);
        }
    }
}
