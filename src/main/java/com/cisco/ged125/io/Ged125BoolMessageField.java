/*
 * Base for message fields holding one Boolean. The stream constructor reads it with readBOOL, the
 * other constructor takes a non-null value, and writeMFIELD emits the superclass part followed by
 * the boolean.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public abstract class Ged125BoolMessageField extends 
                                 Ged125MessageField {
    public final Boolean    value;

    Ged125BoolMessageField () {
        this.value = null;
    }

    /**
     * The length argument is not used here; exactly one BOOL is consumed from the stream.
     */
    Ged125BoolMessageField (short tag, short length,
                            Ged125InputStream in) throws IOException {
        super(tag);
        this.value = new Boolean(in.readBOOL());
    }

    Ged125BoolMessageField (short tag, Boolean value) {
        super(tag);

        if (value == null) {
            throw new IllegalArgumentException(
                      "invalid null value");
        }
        this.value = value;
    }

    protected void writeMFIELD (Ged125OutputStream out) 
				     throws IOException {
        super.writeMFIELD(out);
        out.writeBOOL(value.booleanValue());
    }

    public String toString () {
        return value.toString();
    }
}
