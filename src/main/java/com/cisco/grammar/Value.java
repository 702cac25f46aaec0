package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A value used by a slot.
 */
public abstract class Value
    extends Command {
    //
    // Constants
    //

    /** Serial version UID. */
    static final long serialVersionUID = -8060088579196244158L;

    /** Current version ID. */
    private static final int CURRENT_VERSION = 0x01;

    //
    // Object methods
    //

    /** Returns true if specified object is equal to this one. */
    public boolean equals(Object object) {
        // Adds only a type check to Command's equality; subclasses compare their own fields.
        return super.equals(object) && object instanceof Value;
    } // equals(Object):boolean

    /** Returns a string representation of this object. */
    public String toString() {
        return new StringBuffer("Value[")
            .append(paramString())
            .append("]")
            .toString();
    } // toString():String

    //
    // Serialization methods
    //

    /** Read class instance from object stream. */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Only the version marker is stored here; subclasses serialize their own fields.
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

} // class Value
