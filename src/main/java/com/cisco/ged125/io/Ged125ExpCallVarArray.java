/*
 * Holds one element of an ECC variable array as a message field: the id from the superclass, then
 * a one-byte index, then a string value. The reading constructor takes these from the stream in
 * the same order that writeMFIELD writes them.
 */
package com.cisco.ged125.io;

import java.io.IOException;

/**
 *
 * <code>MFIELD</code> representing an ECC variable array.
 *
 */
public class Ged125ExpCallVarArray
extends Ged125ExpCallVariable {

    public final short index;

    public final String value;

    Ged125ExpCallVarArray() {
        index = -1;
        value = null;
    }

    Ged125ExpCallVarArray(short tag, short length, Ged125InputStream in)
    throws IOException {
        super(tag, length, in);

        // The superclass constructor has already read the four-byte id, so its size is taken off
        // the length. For example, a length of 10 leaves 6, then 5 once the one-byte index is
        // read, and those 5 bytes are read as the string.
        length -= 4;
        index = in.readUCHAR();
        length--;
        value = in.readSTRING(length);
    }

    public Ged125ExpCallVarArray(int id, short index, String value) {
        super(ECC_VAR_ARRAY_TAG, id);

        // The index is written as a single unsigned byte, so only 0 to 255 are accepted.
        if (index < 0 || index > 255)
            throw new IllegalArgumentException
                ("invalid expanded call variable index: "+index);

        if (value == null || value.length() > 210)
            throw new IllegalArgumentException
                ("invalid value: "+value+"for expanded call variable");

        this.index = index;
        this.value = value;
    }

    protected void writeMFIELD(Ged125OutputStream out) throws IOException {
        super.writeMFIELD(out);
        out.writeUCHAR(index);
        out.writeSTRING(value);
    }

    public String toString() {
        return super.toString()+",index="+index+",value="+value;
    }

    /**
     * Compares only the index and value, not the id; hashCode uses the same fields.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Ged125ExpCallVarArray))
            return false;
        Ged125ExpCallVarArray array = (Ged125ExpCallVarArray)o;
        return index == array.index
            && value.equals(array.value);
    }

    public int hashCode() {
        return 31 * index + (value == null ? 0 : value.hashCode());
    }

}
