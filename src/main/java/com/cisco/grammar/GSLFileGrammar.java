package com.cisco.grammar;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * This class represents a speech grammar in GSL format stored as a file.
 *
 * <p>Two instances of this class are equal if they have the same
 * slot name and the same file.</p>
 *
 * @see Grammar
 * @see GSLGrammar
 */
public final class GSLFileGrammar extends GSLGrammar {
    /**
     * Written as the first int of this class's serialized data.
     */
    static final long serialVersionUID = 1739353190198359682L;
    private static final int CURRENT_VERSION = 1;

    /**
     * Returns the version format identifier of this class.
     *
     * @return the version format identifier of this class.
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    // location of the grammar file
    private File file;

    /**
     * This constructor must not be used.
     */
    GSLFileGrammar() {
        // Throws so that no instance can exist without a slot and a file.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a grammar instance with given slot and file.
     *
     * @param slot name of the top-level matching item to be evaluated.
     * @param file file where the corresponding GSL grammar is stored.
     *
     * @throws NullPointerException if slot or file is null.
     * @see #setFile
     */
    public GSLFileGrammar(String slot, File file) {
        this(slot, file, null);
    }

    /**
     * Constructs a grammar instance with given slot and file.
     *
     * @param slot name of the top-level matching item to be evaluated.
     * @param file file where the corresponding GSL grammar is stored.
     * @param locale locale in which this grammar will be expressed.
     *
     * @throws NullPointerException if slot or file is null.
     * @see #setFile
     */
    public GSLFileGrammar(String slot, File file, Locale locale) {
        super(slot, locale);

        if(file == null) {
            throw new NullPointerException("invalid null file");
        }

        // Unlike DigitFileGrammar, the file is not read here; only the path is stored, and it is
        // used when toGSL is called.
        this.file = file;
    }

    /**
     * Returns a string representation of this grammar for GSL format.
     *
     * @return a string representation for GSL format.
     * @throws GrammarException if the conversion fails.
     */
    public String toGSL()
        throws GrammarException {
        // Conversion is left to the shared grammar manager, so a missing or unreadable file shows
        // up as a GrammarException from this call.
        return Grammar.getManager().toGSL(this);
    }

    /**
     * Sets the file of this grammar.
     *
     * @param file file to be used.
     * @throws NullPointerException if file is null.
     */
    public void setFile(File file) {
        if(file == null) {
            throw new NullPointerException("invalid null file");
        }

        this.file = file;
    }

    /**
     * Returns the file used, which stores the GSL grammar text.
     *
     * @return the file used, which stores the GSL grammar text.
     */
    public File getFile() {
        return this.file;
    }

    /**
     * Compares the specified object with this instance for equality.
     *
     * @param object the object to compare with this instance.
     * @return true if the specified object is equal to this instance.
     */
    public boolean equals(Object object) {
        // Equal only when the slot from the superclass and the file path both match.
        if(!(object instanceof GSLFileGrammar) || !super.equals(object)) {
            return false;
        } else {
            // return true if files are equal
            return this.file.equals(
                ((GSLFileGrammar) object).file);
        }
    }

    /**
     * Returns a hash code value for this instance.
     *
     * @return a hash code value for this instance.
     */
    public int hashCode() {
        int sh = super.hashCode();

        return sh ^ this.file.hashCode();
    }

    /**
     * Returns a string representation for this instance.
     *
     * @return a string representation for this instance.
     */
    public String toString() {
        return new StringBuffer().
            append("GSL[slot=").append(getSlot()).
            append(",file=").append(this.file).
            append("]").toString();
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
        // Only the path is restored; unlike DigitFileGrammar, no file access happens during
        // deserialization.
        this.file = (File) in.readObject();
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
        out.writeObject(this.file);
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
