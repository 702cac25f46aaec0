package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The {@code Return} command indicates a return, optionally
 * carrying a value.
 */
public final class Return extends Command {
    /**
     * Stream holds the version int followed by the value, which may be null.
     */
    static final long serialVersionUID= 8887846178868129926L;
    private final static int CURRENT_VERSION = 1;

    private static int getVersionID() { return CURRENT_VERSION; }
    
    /**
     * The result value.
     *
     * @serial
     */
    private Value value = null;

    /**
     * Constructs a return expression without any value.
     * 
     * @see #setValue
     */
    public Return() {
	// A return with no value keeps value null; equals, hashCode and clone all handle that case.
	this(null);
    }

    /**
     * Constructs a return expression with a value.
     *
     * @param value the return value
     */
    public Return(Value value) {
	this.value = value;
    }

    /**
     * Gets the return value.
     *
     * @return the return value, or null
     */
    public Value getValue() {
        return value;
    }

    /**
     * Sets the return value.
     *
     * @param value the return value, or null
     */
    public void setValue(Value value) {
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object object) {
	// Null values are equal only to null values.
	if (super.equals(object) && object instanceof Return) {
	    Return r = (Return)object;
	    return value == null ? (r.value == null) : value.equals(r.value);
	} else {
	    return false;
	}
    }

    public int hashCode() {
	// Uses only the value, so equal returns always share a hash.
	return value == null ? 0 : value.hashCode();
    }

    public Object clone() {
	// The clone gets its own copy of the value, so changing one return's value does not affect the
	// other.
	Return r = (Return)super.clone();
	if (value != null) {
	    r.value = (Value)value.clone();
        }
	return r;
    }

    public String toString() {
        return "Return[" + paramString() + "]";
    }

    public String paramString() {
        return "value=" + value;
    }

    /**
     * Reads the object from an input object stream. If the version
     * ID does not match the current version ID then a
     * {@code java.io.IOException} is thrown.
     *
     * @param in the input stream
     *
     * @exception IOException on read error
     *
     * @exception ClassNotFoundException if object class 
     *                                   cannot be found
     */
    private void readObject(ObjectInputStream in) 
        throws IOException, ClassNotFoundException
    {
	// The version int is read before the value.
	int version = in.readInt();
        if (version == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(version, in);
        }
    }

    /**
     * Writes the object to an output object stream.
     *
     * @param out the output stream
     * 
     * @exception IOException on write error
     *
     * @serialData a prepended version ID followed by the
     *             fields of this class.
     */
    private void writeObject(ObjectOutputStream out) 
        throws IOException
    {
        // The version int precedes the value, which is written even when null.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    /**
     * Reads the current version for this class serialization format.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // A null value is allowed here, as for a return without a value.
        value = (Value)in.readObject();
    }

    /**
     * Writes the current version using this class serialization format.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(value);
    }

    
    /**
     * Rejects an incompatible version serialization.
     *
     * @param version the version ID read from the stream
     *
     * @param in the stream
     *
     * @exception IOException as nothing can be done
     *
     * @exception ClassNotFoundException never
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) 
        throws IOException, ClassNotFoundException 
    {
        // Any version other than CURRENT_VERSION fails deserialization.
        throw new IOException("unsupported version format: " + version);
    }

}
