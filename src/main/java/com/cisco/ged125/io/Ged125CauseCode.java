package com.cisco.ged125.io;

import java.io.IOException;

/**
 * An unsigned-int message field with CAUSE_CODE_TAG; built values must lie from 1 to 12, and
 * toString shows the name that Ged125MessageConstants.CAUSE gives for the number.
 */
public class Ged125CauseCode extends Ged125UnsignedIntMessageField {
    Ged125CauseCode() {
    }
    Ged125CauseCode(short tag, short length, 
                    Ged125InputStream in) throws IOException {
        super(tag, length, in);
    }
    public Ged125CauseCode (Integer value) {
        super(CAUSE_CODE_TAG, value);
        if (value.intValue() < 1 || value.intValue() > 12) {
            throw new IllegalArgumentException(
                      "invalid cause code: " + value);
        }
    }
    public String toString () {
        return Ged125MessageConstants.CAUSE.toString(value.intValue());
    }
}
