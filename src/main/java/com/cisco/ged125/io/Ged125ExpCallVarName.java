/*
 * Holds an ECC variable name as a message field: the id read or written by the superclass,
 * followed by a name string of at most 32 characters.
 */
package com.cisco.ged125.io;

import java.io.IOException;

/**
 *
 * <code>MFIELD</code> representing an ECC variable name.
 *
 */
public class Ged125ExpCallVarName
extends Ged125ExpCallVariable {

    public final String name;

    Ged125ExpCallVarName() {
        name = null;
    }

    Ged125ExpCallVarName(short tag, short length, Ged125InputStream in)
    throws IOException {
        super(tag, length, in);

        // The four-byte id has already been read by the superclass, so the rest of the field
        // length is the name.
        length -= 4;
        name = in.readSTRING(length);
    }

    public Ged125ExpCallVarName(int id, String name) {
        super(ECC_VAR_NAME_TAG, id);

        // A null or over-long name is rejected here, so equals and hashCode can rely on a non-null
        // name.
        if (name == null)
            throw new IllegalArgumentException
                ("invalid null expanded call variable name");

        if (name.length() > 32)
            throw new IllegalArgumentException
                ("invalid expanded call variable: "+name+
                 "; length = "+name.length()+" > 32");

        this.name = name;
    }

    protected void writeMFIELD(Ged125OutputStream out) throws IOException {
        super.writeMFIELD(out);
        out.writeSTRING(name);
    }

    public String toString() {
        return super.toString()+",name="+name;
    }

    /**
     * Only the name is compared; two instances with different ids but the same name are equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Ged125ExpCallVarName))
            return false;
        Ged125ExpCallVarName varName = (Ged125ExpCallVarName)o;
        return name.equals(varName.name);
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

}
