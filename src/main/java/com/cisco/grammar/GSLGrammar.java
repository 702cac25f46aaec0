package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * This base class represents a speech grammar in GSL format.
 * The slot indicates the name of the top-level matching item to be
 * evaluated.
 *
 * <p>Resolving to {@link GSLGrammar} or one of its subclasses
 * returns this instance itself.</p>
 *
 * <p>Two instances of this class are equal if they have the same
 * slot name.</p>
 *
 * @see Grammar
 * @see GSLFileGrammar
 */
public abstract class GSLGrammar extends Grammar {
    /**
     * The prefix for DTMF digit properties.
     */
    public static final String DTMF_PREFIX = "dtmf-";

    /**
     * The length of <code>DTMF_PREFIX</code>.
     */
    public static final int DTMF_PREFIX_LENGTH = DTMF_PREFIX.length();

    /**
     * Written as the first int of this class's serialized data.
     */
    static final long serialVersionUID = 4094588132955385213L;
    private static final int CURRENT_VERSION = 1;

    /**
     * Returns the version format identifier of this class.
     *
     * @return the version format identifier of this class.
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    // name of the top-level matching item to be evaluated
    private String slot;

    /**
     * This constructor must not be used.
     */
    GSLGrammar() {
        // Throws so that no instance can exist without a slot.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a grammar instance with given slot.
     *
     * @param slot name of the top-level matching item to be evaluated.
     * @throws NullPointerException if slot is null.
     */
    GSLGrammar(String slot) {
        this(slot, null);
    }

    /**
     * Constructs a grammar instance with given slot.
     *
     * @param slot name of the top-level matching item to be evaluated.
     * @param locale locale in which this grammar will be expressed.
     * @throws NullPointerException if slot is null.
     */
    GSLGrammar(String slot, Locale locale) {
        super(locale);

        if(slot == null) {
            throw new NullPointerException("invalid null slot name");
        }

        // The slot is never null after construction, which equals and hashCode depend on.
        this.slot = slot;
    }

    /**
     * Sets the slot of this grammar. The slot indicates the name
     * of the matching item to be evaluated.
     *
     * @param slot name of the top-level matching item to be evaluated.
     * @throws NullPointerException if slot is null.
     * @see #getSlot
     */
    public void setSlot(String slot) {
        if(slot == null) {
            throw new NullPointerException("invalid null slot name");
        }

        this.slot = slot;
    }

    /**
     * Returns the slot of this grammar. The slot indicates the name
     * of the top-level matching item to be evaluated.
     *
     * @return the slot of this grammar.
     * @see #setSlot
     */
    public final String getSlot() {
        return this.slot;
    }

    /**
     * Returns a string representation of this grammar for GSL format.
     *
     * @return a string representation for GSL format.
     * @throws GrammarException if the conversion fails.
     */
    public abstract String toGSL()
        throws GrammarException;

    /**
     * Resolves to a specified grammar class.
     *
     * @param clazz grammar class to be resolved.
     * @param context grammar context to be used.
     *
     * @return a grammar.
     * @throws GrammarException if this grammar cannot be resolved to
     * the given grammar class.
     * @throws NullPointerException if clazz is null.
     */
    public final Grammar resolve(Class clazz, GrammarContext context)
        throws GrammarException {
        // resolve is final, so GSL subclasses cannot change it; resolving to GSLGrammar or any
        // subclass returns this instance.
        if(clazz == null) {
            throw new NullPointerException("invalid null grammar class");
        }

        // if clazz is "GSLGrammar" class, return this grammar
        if((gslGrammarClass == null) ?
           (gslGrammarClass = loadClass(
               "com.cisco.grammar.GSLGrammar")).isAssignableFrom(clazz) :
           gslGrammarClass.isAssignableFrom(clazz)) {
            return this;
        } else {
            return super.resolve(clazz, context);
        }
    }

    /**
     * Compares the specified object with this instance for equality.
     *
     * @param object the object to compare with this instance.
     * @return true if the specified object is equal to this instance.
     */
    public boolean equals(Object object) {
        if(!(object instanceof GSLGrammar) || !super.equals(object)) {
            return false;
        } else {
            // return true if slot are equal
            return this.slot.equals(
                ((GSLGrammar) object).slot);
        }
    }

    /**
     * Returns a hash code value for this instance.
     *
     * @return a hash code value for this instance.
     */
    public int hashCode() {
        int sh = super.hashCode();

        // Combined by XOR with the superclass hash, matching the fields used by equals.
        return sh ^ this.slot.hashCode();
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
        // The slot is read back without a null check, unlike setSlot.
        this.slot = (String) in.readObject();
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
        out.writeObject(this.slot);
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

    /**
     * Used by {@link #resolve}.
     * Reference to "GSLGrammar" class is stored in this variable.
     */
    static Class gslGrammarClass;

    /**
     * Loads the specified class.
     *
     * @param className class to be loaded.
     * @return class loaded.
     */
    static Class loadClass(String className)
        {
            try {
                return Class.forName(className);
            } catch(ClassNotFoundException ex) {
                // The class is in this package, so not finding it is reported as an Error, not a
                // checked exception.
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
}
