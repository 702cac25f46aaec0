package com.cisco.ged125.io;

import java.io.IOException;

/**
 * GED-125 NULL Media Type.
 * 
 * The protocol must be '\0'. No data bytes are carried with this media type.
 */
public class Ged125NullMediaType extends Ged125MediaType {
    Ged125NullMediaType() {
    }

    /**
     * Reading constructor; length and the stream are ignored because this media type carries no
     * data bytes.
     */
    Ged125NullMediaType(char protocol, short length, Ged125InputStream in)
            throws IOException {
        super(protocol);
        // Any protocol other than '\0' is rejected before the object can be used.
        if (protocol != '\0')
            throw new IllegalArgumentException("invalid null media protocol: "
                    + protocol);
    }

    /**
     * Public constructor with the same protocol rule as the reading constructor.
     */
    public Ged125NullMediaType(char protocol) {
        super(protocol);
        if (protocol != '\0')
            throw new IllegalArgumentException("invalid null media protocol: "
                    + protocol);
    }
}
