package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An expression that matches a single token. This class serves as a base
 * class for all terminals, such as <i>RegExp</i>, <i>Word</i>, and
 * <i>Character</i>.
 */
public abstract class TokenExpression
    extends Expression {
    //
    // Constants
    //

    /** Current version ID. */
    private static final int CURRENT_VERSION = 0x01;

    //
    // Object methods
    //

    /** Returns true if specified object is equal to this one. */
    public boolean equals(Object object) {
        // Adds no state, only a type check on top of Expression's equality.
        return super.equals(object) && object instanceof TokenExpression;
    } // equals(Object):boolean

    /** Returns a string representation of this object. */
    public String toString() {
        return new StringBuffer("TokenExpression[")
            .append(paramString())
            .append("]")
            .toString();
    } // toString():String

    //
    // Serialization methods
    //

    /** Read class instance from object stream. */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Even with no fields, a version int is written and must be read back for the stream to
        // stay aligned.
        int v = in.readInt();
        if (v == getVersionID()) readObjectCurrentVersion(in);
        else readObjectIncompatibleVersion(v, in);
    } // readObject(ObjectInputStream)

    /** Write class instance to object stream. */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    } // writeObject(ObjectOutputStream)

    /** Returns the current version ID. */
    private static int getVersionID() {
        return CURRENT_VERSION;
    } // getVersionID():int

    /** Read current version. */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {}

    // writing

    /** Write current version. */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {}

    // invalid format

    /** Read incompatible version. */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: "+version);
    } // readObjectIncompatibleVersion(int,ObjectInputStream)

} // class TokenExpression
