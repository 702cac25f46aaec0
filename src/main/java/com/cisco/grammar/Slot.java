package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A slot.
 */
public class Slot extends Command {
    //
    // Constants
    //

    /** Serial version UID. */
    static final long serialVersionUID = -2411849549691117368L;

    /** Current version ID. */
    private static final int CURRENT_VERSION = 0x01;

    //
    // Data
    //

    /** The name. */
    private String name;

    /** The value. */
    private Value value;

    //
    // Constructors
    //

    /** Protected no-argument constructor; always throws. */
    protected Slot() {
        // Always throws; every constructor that succeeds guarantees a non-null name and value.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a slot with the specified name, but with no value.
     * A <i>Token</i> is used as the default value.
     * 
     * @param name The name.
     * 
     * @throws NullPointerException if <i>name</i> is null.
     */
    public Slot(String name) {
        this(name, null);
    }

    /**
     * Constructs a slot with the specified name and value.
     * 
     * @param name The name.
     * @param value The value or null to use a <i>Token</i>.
     * 
     * @throws NullPointerException if <i>name</i> is null.
     */
    public Slot(String name, Value value) {
        if (name == null) {
            throw new NullPointerException("invalid null slot name");
        }
        this.name = name;
        // A null value is replaced by an empty Token, so value is never null after construction.
        this.value = value != null ? value : new Token();
    }

    //
    // Public methods
    //

    /** Returns the name. */
    public String getName() {
        return this.name;
    } // getName():String

    /**
     * Sets the name.
     * 
     * @param name The name.
     * 
     * @throws NullPointerException if <i>name</i> is null.
     */
    public void setName(String name) {
        if (name == null) {
            throw new NullPointerException("invalid null slot name");
        }
        this.name = name;
    } // setName(String)

    /** Returns the value. */
    public Value getValue() {
        return this.value;
    } // getValue():Value

    /**
     * Sets the value.
     * 
     * @param value The value or null to use a <i>Token</i>.
     */
    public void setValue(Value value) {
        // Keeps the non-null invariant on value that equals, hashCode and clone depend on.
        this.value = value != null ? value : new Token();
    } // setValue(Value)

    //
    // Object methods
    //

    /** Returns true if specified object is equal to this one. */
    public boolean equals(Object object) {
        if (super.equals(object) && object instanceof Slot) {
            Slot s = (Slot) object;
            if (!this.name.equals(s.name)) return false;
            // Dereferences name and value directly, relying on the non-null invariant.
            return this.value.equals(s.value);
        }
        return false;
    } // equals(Object):boolean

    /** Computes a hash code for this object. */
    public int hashCode() {
        return this.name.hashCode() ^ this.value.hashCode();
    } // hashCode():int

    /** Returns a clone of this object. */
    public Object clone() {
        Slot s = (Slot) super.clone();
        // Deep-copies the value so the clone does not share it with this slot.
        s.value = (Value) this.value.clone();
        return s;
    } // clone():Object

    /** Returns a string representation of this object. */
    public String toString() {
        return new StringBuffer("Slot[")
            .append(paramString())
            .append("]")
            .toString();
    } // toString():String
    
    /** Returns a string representation of the parameters. */
    public String paramString() {
        return new StringBuffer()
            .append("name=")
            .append(this.name)
            .append(',')
            .append("value=")
            .append(this.value)
            .toString();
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
        this.name = (String) in.readObject();
        // The deserialized name and value are not checked for null here.
        this.value = (Value) in.readObject();
    } // readObjectCurrentVersion(ObjectInputStream)

    // writing

    /** Write current version. */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(this.name);
        out.writeObject(this.value);
    } // writeObjectCurrentVersion(ObjectOutputStream)

    // invalid format

    /** Read incompatible version. */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: "+version);
    } // readObjectIncompatibleVersion(int,ObjectInputStream)

} // class Slot
