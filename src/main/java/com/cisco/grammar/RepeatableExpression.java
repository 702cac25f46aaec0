package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The {@code RepeatableExpression} expression allows the specified
 * child expression to be repeatable.
 */
public class RepeatableExpression extends ParentExpression {
   
    /**
     * Serialized form is only the version int; child state is written by the superclass.
     */
    static final long serialVersionUID = 5867148832690031364L;
    private final static int CURRENT_VERSION = 1;

    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Constructs a repeatable expression.
     */
    public RepeatableExpression() {
    }
    
    /**
     * Constructs a repeatable expression with an
     * expression as a child of this expression.
     *
     * @param expression the child expression
     */
    public RepeatableExpression(Expression expression) {
        // The child is kept by the superclass; this class adds no state.
        super(expression);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object object) {
        // The type check matters because the superclass comparison alone may accept other parent
        // expressions with the same child.
        return super.equals(object) && 
            (object instanceof RepeatableExpression);
    }
    
    /**
     * {@inheritDoc}
     */
    public String toString() {
        return "RepeatableExpression[" + paramString() + "]";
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
	// The version int is the only data this class writes.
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
     * @serialData a prepended version ID.
     */
    private void writeObject(ObjectOutputStream out) 
        throws IOException
    {
        // Only a version int is written.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    /**
     * Reads the current version for this class serialization format.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
    }

    /**
     * Writes the current version using this class serialization format.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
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
