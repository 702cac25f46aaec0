package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class represents a function with a name and an optional
 * argument.
 */
public final class Function extends Value {
    /**
     * Written as the first int of this class's serialized data.
     */
    static final long serialVersionUID = -7921114471092638408L;
    private static final int CURRENT_VERSION = 1;

    /**
     * Returns the version format identifier of this class.
     *
     * @return the version format identifier of this class.
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    // function name
    private String name;

    // argument
    private Value argument;

    /**
     * Constructs a function node with given function name.
     *
     * @param name function name.
     * @throws NullPointerException if name is null.
     */
    public Function(String name) {
        this(name, null);
    }

    /**
     * Constructs a function node with given function name.
     *
     * @param name function name.
     * @param argument function argument.
     * @throws NullPointerException if name is null.
     */
    public Function(String name, Value argument) {
        // The name is required, but the argument may be null, meaning the function has no
        // argument.
        if(name == null) {
            throw new NullPointerException("invalid null function name");
        }

        this.name = name;
        this.argument = argument;
    }

    /**
     * Returns the function name.
     *
     * @return the function name.
     * @see #setName
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the function name.
     *
     * @param name new function name.
     * @throws NullPointerException if name is null.
     * @see #getName
     */
    public void setName(String name) {
        if(name == null) {
            throw new NullPointerException("invalid null function name");
        }

        this.name = name;
    }

    /**
     * Returns the function argument.
     *
     * @return the function argument.
     */
    public Value getArgument() {
        return this.argument;
    }

    /**
     * Sets the function argument.
     *
     * @param argument new function argument.
     * @see #getArgument
     */
    public void setArgument(Value argument) {
        this.argument = argument;
    }

    /**
     * Compares the specified object with this instance for equality.
     *
     * @param object the object to compare with this instance.
     * @return true if the specified object is equal to this instance.
     */
    public boolean equals(Object object) {
        // super.equals is checked first, so the fields inherited from Value must also match.
        if(super.equals(object) && (object instanceof Function)) {
            Function f = (Function) object;

            // name equality
            if(!this.name.equals(f.name)) {
                return false;
            }

            // argument equality
            return (this.argument == null) ? (f.argument == null) :
                this.argument.equals(f.argument);
        } else {
            return false;
        }
    }

    /**
     * Returns a hash code value for this instance.
     *
     * @return a hash code value for this instance.
     */
    public int hashCode() {
        // Only the name and argument are hashed, not the inherited state; this is consistent with
        // equals because equal objects also have equal names and arguments.
        int h = this.name.hashCode();

        return (this.argument == null) ?
            h : (h ^ this.argument.hashCode());
    }

    /**
     * Creates a copy of this instance, also copying the argument.
     *
     * @return a copy of this instance.
     */
    public Object clone() {
        // No CloneNotSupportedException is caught here, so the superclass clone is called without
        // it; the argument is then copied so that the clone and the original share no mutable
        // Value.
        Function f = (Function) super.clone();

        // clone argument if not null
        if(this.argument != null) {
            f.argument = (Value) this.argument.clone();
        }

        return f;
    }

    /**
     * Returns a string representation for this instance.
     * This is intended to be used only for debugging purposes, and
     * the content and format of the returned string may vary between
     * implementations.
     *
     * @return a string representation for this instance.
     */
    public String toString() {
        return new StringBuffer().
            append("Function[").append(paramString()).append("]").
            toString();
    }

    /**
     * Returns a string containing the parameters used in this instance.
     * This is intended to be used only for debugging purposes, and
     * the content and format of the returned string may vary between
     * implementations.
     *
     * @return a string containing the parameters used in this instance.
     */
    public String paramString() {
        return new StringBuffer().
            append("name=").append(this.name).
            append(",argument=").append(this.argument).
            toString();
    }

    /**
     * Reconstitutes this object from a stream (that is deserializes it).
     *
     * @param in the stream to be read from.
     *
     * @throws IOException if an I/O error occurs.
     * @throws ClassNotFoundException if the class not found.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // read the version ID of the current format
        int version = in.readInt();

        // call the respective deserializer according to the version format
        if(version == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(version, in);
        }
    }

    /**
     * Saves this object to a stream (that is serializes it).
     *
     * @param out the stream to be written to.
     *
     * @throws IOException if an I/O error occurs.
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException {
        // store the version ID of the current format
        out.writeInt(getVersionID());

        // call the respective serializer
        writeObjectCurrentVersion(out);
    }

    /**
     * Reconstitutes this object from a stream (that is deserializes it) with
     * the current format.
     *
     * @param in the stream to be read from.
     *
     * @throws IOException if an I/O error occurs.
     * @throws ClassNotFoundException if the class not found.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // The name is read back without a null check, so a stream that holds null leaves the
        // non-null name rule unchecked until equals or hashCode is called.
        this.name = (String) in.readObject();
        this.argument = (Value) in.readObject();
    }

    /**
     * Saves this object to a stream (that is serializes it) with the
     * current format.
     *
     * @param out the stream to be written to.
     *
     * @throws IOException if an I/O error occurs.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {
        out.writeObject(this.name);
        out.writeObject(this.argument);
    }

    /**
     * Handles a stream whose version ID does not match the
     * current format.
     *
     * @param version the version ID read from the stream.
     * @param in the stream to be read from.
     *
     * @throws IOException always, since the version is not supported.
     * @throws ClassNotFoundException if the class not found.
     */
    private void readObjectIncompatibleVersion(int version,
                                               ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // the version is unknown
        throw new IOException(
            new StringBuffer().
            append("unsupported version format: ").append(version).
            toString());
    }
}
