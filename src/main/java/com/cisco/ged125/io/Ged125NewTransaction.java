package com.cisco.ged125.io;

import java.io.IOException;

/**
 * GED-125: New Transaction
 * 
 * A boolean message field (tag 45). The field is only written for protocol
 * version 4 and later.
 */
public class Ged125NewTransaction extends Ged125BoolMessageField {
    /**
     * Package-private no-argument constructor; it sets no tag or value itself.
     */
    Ged125NewTransaction() {
    }

    Ged125NewTransaction(short tag, short length, Ged125InputStream in)
            throws IOException {
        super(tag, length, in);
    }

    /**
     * Constructs a new Ged125NewTransaction instance.
     * 
     * @param value
     *            true for a new transaction, false otherwise
     */
    public Ged125NewTransaction(Boolean value) {
        super(NEW_TRANSACTION_TAG, value);
    }

    /**
     * Below protocol version 4 nothing is written, so the field's tag and length bytes still
     * surround an empty body in the enclosing stream.
     */
    protected void writeMFIELD(Ged125OutputStream out) throws IOException {
        if (out.getVersion() >= 4)
            super.writeMFIELD(out);
    }
}
