package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * A system grammar.
 */
public final class SystemGrammar
    extends NameGrammar {
    //
    // Constants
    //

    /** Serial version UID. */
    static final long serialVersionUID = -1463268843393018224L;

    /** Current version ID. */
    private static final int CURRENT_VERSION = 0x01;

    //
    // Constructors
    //

    /** Constructs a null system grammar. */
    private SystemGrammar() {}

    /**
     * Constructs a system grammar with the specified name.
     * 
     * @param name The name.
     * 
     * @throws NullPointerException if <i>name</i> is null.
     */
    public SystemGrammar(String name) {
        this(name, null);
    } // <init>(String)

    /**
     * Constructs a system grammar with the specified name and locale.
     * 
     * @param name The name.
     * @param locale An optional locale.
     * 
     * @throws NullPointerException if <i>name</i> is null.
     */
    public SystemGrammar(String name, Locale locale) {
        // The superclass constructor runs before the null check, so a null name is rejected only
        // after super has run.
        super(name, locale);
        if (name == null) {
            throw new NullPointerException("invalid null system grammar name");
        }
    } // <init>(String,Locale)

    //
    // Public methods
    //

    /**
     * Sets the name.
     * 
     * @param name The name.
     * 
     * @throws NullPointerException if <i>name</i> is null.
     */
    public void setName(String name) {
        // Checks before delegating, so a null name never reaches NameGrammar.
        if (name == null) {
            throw new NullPointerException("invalid null system grammar name");
        }
        super.setName(name);
    } // setName(String)

    //
    // Serialization methods
    //

    /** Read class instance from object stream. */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Only a version marker is stored at this level; the name and the locale are serialized by
        // NameGrammar.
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

} // class SystemGrammar
