package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Token.
 */
public class Token extends Value {
    //
    // Constants
    //

    /** Serial version UID. */
    static final long serialVersionUID = 3541878602889991959L;

    /** Current version ID. */
    private static final int CURRENT_VERSION = 0x01;

    //
    // Data
    //

    /** The object. */
    private Object object;

    //
    // Constructors
    //

    /**
     * Constructs a token with no object.
     */
    public Token() {
        this(null);
    } // <init>()

    /**
     * Constructs a token with the specified object.
     * 
     * @param object The object.
     */
    public Token(Object object) {
        this.object = object;
    } // <init>(Object)

    //
    // Public methods
    //

    /** Returns the object. */
    public Object getObject() {
        return this.object;
    } // getObject():Object

    /**
     * Sets the object.
     * 
     * @param object The object.
     */
    public void setObject(Object object) {
        this.object = object;
    } // setObject(Object)

    //
    // Object methods
    //

    /** Returns true if specified object is equal to this one. */
    public boolean equals(Object object) {
        if (super.equals(object) && object instanceof Token) {
            Token t = (Token) object;
            // Equality is null-safe: two tokens with null objects are equal.
            return this.object == null ? t.object == null : this.object.equals(t.object);
        }
        return false;
    } // equals(Object):boolean

    /** Computes a hash code for this object. */
    public int hashCode() {
        // A null object hashes to 0, consistent with how equals treats null.
        return this.object == null ? 0 : this.object.hashCode();
    } // hashCode():int

    /** Returns a string representation of this object. */
    public String toString() {
        return new StringBuffer("Token[")
            .append(paramString())
            .append("]")
            .toString();
    } // toString():String
    
    /** Returns a string representation of the parameters. */
    public String paramString() {
        return String.valueOf(this.object);
    } // paramString():String

    //
    // Serialization methods
    //

    /** Read class instance from object stream. */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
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
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The payload can be any serializable object, including null.
        this.object = in.readObject();
    } // readObjectCurrentVersion(ObjectInputStream)

    // writing

    /** Write current version. */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(this.object);
    } // writeObjectCurrentVersion(ObjectOutputStream)

    // invalid format

    /** Read incompatible version. */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: "+version);
    } // readObjectIncompatibleVersion(int,ObjectInputStream)

} // class Token
