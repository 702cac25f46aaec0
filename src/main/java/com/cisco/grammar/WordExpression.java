package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A word expression.
 */
public class WordExpression
    extends TokenExpression {
    //
    // Constants
    //

    /** Serial version UID. */
    static final long serialVersionUID = -1415409805617320438L;

    /** Current version ID. */
    private static final int CURRENT_VERSION = 0x01;

    //
    // Data
    //

    /** The word text. */
    private String text;

    //
    // Constructors
    //

    /**
     * Constructs a word with no text.
     */
    public WordExpression() {
        this(null);
    } // <init>()

    /**
     * Constructs a word with the specified text.
     * 
     * @param text The text or null for all.
     */
    public WordExpression(String text) {
        // A null text is allowed and, per the constructor's documentation, stands for all words.
        this.text = text;
    } // <init>(String)

    //
    // Public methods
    //

    /** Returns the text. */
    public String getText() {
        return this.text;
    } // getText():String

    /**
     * Sets the text.
     * 
     * @param text The text or null for all.
     */
    public void setText(String text) {
        this.text = text;
    } // setText(String)

    //
    // Object methods
    //

    /** Returns true if specified object is equal to this one. */
    public boolean equals(Object object) {
        if (super.equals(object) && object instanceof WordExpression) {
            WordExpression t = (WordExpression) object;
            // Null-safe comparison: two expressions with null text are equal.
            return this.text == null ? t.text == null : this.text.equals(t.text);
        }
        return false;
    } // equals(Object):boolean

    /** Computes a hash code for this object. */
    public int hashCode() {
        int sh = super.hashCode();
        // A null text leaves the superclass hash unchanged, consistent with equals.
        return this.text == null ? sh : sh ^ this.text.hashCode();
    } // hashCode():int

    /** Returns a string representation of this object. */
    public String toString() {
        return new StringBuffer("WordExpression[")
            .append(paramString())
            .append("]")
            .toString();
    } // toString():String
    
    /** Returns a string representation of the parameters. */
    public String paramString() {
        return new StringBuffer()
            .append(super.paramString())
            .append(',')
            .append("text=")
            .append(this.text)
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
        // Reads the text, which may be null, after the version int.
        this.text = (String) in.readObject();
    } // readObjectCurrentVersion(ObjectInputStream)

    // writing

    /** Write current version. */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        // Writes the text, which may be null, as an object.
        out.writeObject(this.text);
    } // writeObjectCurrentVersion(ObjectOutputStream)

    // invalid format

    /** Read incompatible version. */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: "+version);
    } // readObjectIncompatibleVersion(int,ObjectInputStream)

} // class WordExpression
