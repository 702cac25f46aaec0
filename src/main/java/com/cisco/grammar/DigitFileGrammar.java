package com.cisco.grammar;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * This class represents a DTMF grammar stored as a properties file.
 * All queries and resolving are delegated to the grammar loaded
 * from the file.
 *
 * @see Grammar
 * @see DigitGrammar
 */
public final class DigitFileGrammar extends DigitGrammar {
    static final long serialVersionUID = -8827146392321959680L;
    /**
     * Written as the first int of this class's serialized data and checked on read; any other
     * value makes deserialization fail, so raise it only together with a new reader for the old
     * format.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Returns the version format identifier of this class.
     *
     * @return the version format identifier of this class.
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    // location of the properties file
    private File file;

    // digit grammar loaded from the file
    private transient DigitGrammar dg = null;

    /**
     * This constructor must not be used.
     */
    DigitFileGrammar() {
        // Throws so that no instance can exist without a file; the package-private no-arg
        // constructor is kept only so the class hierarchy compiles.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a DTMF grammar instance with given file.
     *
     * @param file file where the corresponding DTMF grammar is stored.
     * @throws IOException if an I/O error occurs.
     * @throws NullPointerException if file is null.
     */
    public DigitFileGrammar(File file) throws IOException {
        this(file, null);
    }

    /**
     * Constructs a DTMF grammar instance with given file.
     *
     * @param file file where the corresponding DTMF grammar is stored.
     * @param locale locale in which this grammar will be expressed.
     *
     * @throws IOException if an I/O error occurs.
     * @throws NullPointerException if file is null.
     */
    public DigitFileGrammar(File file, Locale locale) throws IOException {
        // The locale goes to the superclass, but the file is loaded through
        // DigitGrammar.load(File), which passes a null locale, so the delegate grammar does not
        // carry this locale.
        super(locale);

        if(file == null) {
            throw new NullPointerException("invalid null file");
        }

        this.file = file;
        // The file is read eagerly, so a missing or unreadable file fails construction with an
        // IOException instead of failing on a later query.
        this.dg = DigitGrammar.load(file);
    }

    /**
     * Returns a property set of tag names defined for each DTMF digit.
     *
     * @return a property set of tag names defined for each DTMF digit.
     */
    public Properties toDigit() {
        // Every query is delegated to the grammar loaded from the file; later edits to the file on
        // disk are not seen until setFile or deserialization reloads it.
        return dg.toDigit();
    }

    /**
     * Returns a string containing the allowed DTMF digits.
     *
     * @return a string containing the allowed DTMF digits.
     */
    public String getDigits() {
        return dg.getDigits();
    }

    /**
     * Returns the optional input guidance tag for given DTMF digit.
     *
     * @param digit DTMF key which is pressed by caller.
     * @return the optional input guidance for the digit.
     */
    public String getTag(char digit) {
        return dg.getTag(digit);
    }

    /**
     * Tests if the given DTMF digit is defined.
     *
     * @param digit DTMF key which is pressed by caller.
     * @return true if the digit is defined. false otherwise.
     */
    public boolean isDefined(char digit) {
        return dg.isDefined(digit);
    }

    /**
     * Sets the file of this grammar and loads it.
     *
     * @param file file to be used.
     * @throws IOException if an I/O error occurs.
     * @throws NullPointerException if file is null.
     */
    public void setFile(File file) throws IOException {
        if(file == null) {
            throw new NullPointerException("invalid null file");
        }

        // Loading comes before the assignment, so if the load throws, both the old file and the
        // old grammar stay unchanged and consistent with each other.
        this.dg = DigitGrammar.load(file);
        this.file = file;
    }

    /**
     * Returns the file used, which stores the DTMF grammar
     * definition.
     *
     * @return the file used, which stores the DTMF grammar
     * definition.
     */
    public File getFile() {
        return this.file;
    }

    /**
     * Resolves to a specified grammar class.
     *
     * @param clazz grammar to be resolved.
     * @param context grammar context to be used.
     *
     * @return a grammar.
     * @throws GrammarException if this grammar cannot be resolved to
     * the given grammar class.
     * @throws NullPointerException if clazz is null.
     */
    public Grammar resolve(Class clazz, GrammarContext context)
        throws GrammarException {
        if(clazz == null) {
            throw new NullPointerException("invalid null grammar class");
        }

        // The null check above keeps the NullPointerException message the same as the delegate's;
        // resolving to DigitGrammar returns the loaded delegate, not this wrapper.
        return this.dg.resolve(clazz, context);
    }

    /**
     * Compares the specified object with this instance for equality.
     *
     * @param object the object to compare with this instance.
     * @return true if the specified object is equal to this instance.
     */
    public boolean equals(Object object) {
        // Equality and the hash code depend only on the superclass state and the file path, never
        // on the loaded content, so two instances on the same path are equal even if the file
        // changed between their loads.
        if(! (object instanceof DigitFileGrammar) || ! super.equals(object)) {
            return false;
        } else {
            return this.file.equals(
                ((DigitFileGrammar) object).file);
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
        return sh ^ this.file.hashCode();
    }

    /**
     * Returns a string representation for this instance.
     *
     * @return a string representation for this instance.
     */
    public String toString() {
        return new StringBuffer().
            append("Digit[file=").append(this.file).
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
            // Any version other than the current one ends in an IOException; no older format is
            // read.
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
        // Only the path is stored in the stream, and the grammar is reloaded from disk here, so
        // deserialization fails with an IOException if the file is absent on the reading side.
        this.file = (File) in.readObject();
        this.dg = DigitGrammar.load(file);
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
