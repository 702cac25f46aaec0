/*
 * Holds an ECC variable value as a message field: the id handled by the superclass, followed by a
 * value string of at most 210 characters.
 */
package com.cisco.ged125.io;

import java.io.IOException;

/**
 *
 * <code>MFIELD</code> representing an ECC variable value.
 *
 */
public class Ged125ExpCallVarValue
extends Ged125ExpCallVariable {

    public final String value;

    Ged125ExpCallVarValue() {
        value = null;
    }

    Ged125ExpCallVarValue(short tag, short length, Ged125InputStream in)
    throws IOException {
        super(tag, length, in);

        // The four-byte id has already been read by the superclass, so the remaining bytes are the
        // value.
        length -= 4;
        value = in.readSTRING(length);
    }

    public Ged125ExpCallVarValue(int id, String value) {
        super(ECC_VAR_VALUE_TAG, id);

        // Both null and a value over 210 characters raise the same exception.
        if (value == null || value.length() > 210)
            throw new IllegalArgumentException
                ("invalid value: "+value+"for expanded call variable");

        this.value = value;
    }

    protected void writeMFIELD(Ged125OutputStream out) throws IOException {
        super.writeMFIELD(out);
        out.writeSTRING(value);
    }

    public String toString() {
        return super.toString()+",value="+value;
    }

    /**
     * Only the value is compared; the id plays no part in equality.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Ged125ExpCallVarValue))
            return false;
        Ged125ExpCallVarValue varValue = (Ged125ExpCallVarValue)o;
        return value.equals(varValue.value);
    }

    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

}
