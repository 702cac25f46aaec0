/*
 * Builds, reads and writes a message that registers call variables: a 16-bit mask kept to its low
 * 10 bits, followed by zero or more call variable name fields. The stream constructor decodes the
 * mask, then consumes message fields until the stream reports no bytes left. The public
 * constructors take the names from an array or a parameter table instead. In every case an empty
 * set of names is stored as null, so writeMSG then writes only the mask; otherwise it writes the
 * mask first and then each field in array order.
 */
package com.cisco.ged125.io;

import com.cisco.util.ArrayIterator;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * GED-125: RegisterVariables
 * 
 * Registers the call variables (a bitmask of call fields plus optional
 * Ged125ExpCallVarName message fields).
 * 
 * Equivalent GED-125 Message Type: 49
 */
public class Ged125RegisterVariables extends Ged125Message {
    /**
     * The bitmask corresponding to the call variable fields (limited to the
     * low 10 bits).
     */
    public final int
            callVarsMask;

    /**
     * The Ged125ExpCallVarName message fields, or null if there are none.
     */
    private final Ged125ExpCallVarName[] variables;

    Ged125RegisterVariables() {
        this.callVarsMask = 0;
        this.variables = null;
    }

    Ged125RegisterVariables(Ged125MessageHeader mhdr, Ged125InputStream in)
            throws IOException {
        super(mhdr);
        // Masking drops the upper six bits, e.g. a wire value 0xFFFF becomes 0x3FF and 0x0400
        // becomes 0.
        this.callVarsMask = in.readUSHORT() & 0x3ff;

        if (in.available() > 0) {
            List names = new ArrayList();
            // Uses available() as the end of this message body; any field that is not a call
            // variable name aborts the whole read with InvalidObjectException.
            while (in.available() > 0) {
                Ged125MessageField mfield = in.readMFIELD();

                if (!(mfield instanceof Ged125ExpCallVarName))
                    throw new InvalidObjectException(
                            "illegal message field of type: "
                                    + mfield.tagString());
                names.add(mfield);
            }

            if (names.isEmpty())
                this.variables = null;
            else {
                this.variables = new Ged125ExpCallVarName[names.size()];
                names.toArray(this.variables);
            }
        } else
            this.variables = null;
    }

    /**
     * Constructs a new Ged125RegisterVariables instance.
     * 
     * @param callVarsMask
     *            the bitmask of call fields
     * @param variables
     *            zero or more Ged125ExpCallVarName extension objects; null
     *            entries are skipped
     */
    public Ged125RegisterVariables(int callVarsMask,
            Ged125ExpCallVarName[] variables) {
        super(new Ged125MessageHeader(REGISTER_VARIABLES));
        this.callVarsMask = callVarsMask & 0x3ff;

        if (variables != null) {
            List names = new ArrayList(variables.length);
            for (int i = 0; i < variables.length; ++i)
                if (variables[i] != null)
                    names.add(variables[i]);

            // Null entries are dropped first, so an array holding only nulls is stored as null,
            // just like a null array.
            if (names.isEmpty())
                this.variables = null;
            else {
                this.variables = new Ged125ExpCallVarName[names.size()];
                names.toArray(this.variables);
            }
        } else
            this.variables = null;
    }

    public Ged125RegisterVariables(Hashtable paramTable) {
        // Integer.decode accepts decimal, "0x" hex or leading-zero octal text, e.g. "0x3ff" gives
        // 1023.
        this(Integer.decode((String) paramTable.get("callvarsmask"))
                .intValue(),Ged125Message.genExpCallVarNames((String) paramTable.get("eccnames")));
        
    }

    protected void writeMSG(Ged125OutputStream out) throws IOException {
        super.writeMSG(out);
        out.writeUSHORT(this.callVarsMask);

        // Each name goes through out.writeMFIELD, which prefixes it with its tag and a one-byte
        // length.
        if (this.variables != null)
            for (int i = 0; i < this.variables.length; ++i)
                out.writeMFIELD(this.variables[i]);
    }

    public Iterator variables() {
        return new ArrayIterator(this.variables);
    }

    public String paramString() {
        StringBuffer buf = new StringBuffer();

        if (this.variables != null)
            for (int i = 0; i < this.variables.length; ++i)
                buf.append(",variable=[").append(this.variables[i]).append("]");

        // Left-pads to at least four hex digits, e.g. mask 42 gives "00002a", whose last four are
        // "002a".
        String hex = "0000" + Integer.toHexString(this.callVarsMask);

        return super.paramString() + ",callVarsMask=0x"
                + hex.substring(hex.length() - 4) + buf.toString();
    }
}
