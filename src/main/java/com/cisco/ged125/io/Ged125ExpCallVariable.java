package com.cisco.ged125.io;

import java.io.IOException;

/**
 *
 * <code>MFIELD</code> representing an ECC variable.
 *
 */
public abstract class Ged125ExpCallVariable
extends Ged125MessageField {

    public final int id;

    Ged125ExpCallVariable() {
        id = -1;
    }

    /**
     * Reads only the 4-byte id; subclasses subtract it from length before reading the rest.
     */
    Ged125ExpCallVariable(short tag, short length, Ged125InputStream in)
    throws IOException {
        super(tag);
        id = in.readUINT();
    }

    Ged125ExpCallVariable(short tag, int id) {
        super(tag);
        // An int can never exceed Integer.MAX_VALUE, so in effect only negative ids are rejected.
        if (id < 0 || id > Integer.MAX_VALUE)
            throw new IllegalArgumentException
                ("invalid expanded call variable identifier: "+id);
        this.id = id;
    }

    protected void writeMFIELD(Ged125OutputStream out) throws IOException {
        super.writeMFIELD(out);
        out.writeUINT(id);
    }

    public String toString() {
        return "id="+id;
    }

    /**
     * The hash is the id alone; subclasses whose equals ignores the id hash the fields it compares.
     */
    public int hashCode() {
        return id;
    }

}
