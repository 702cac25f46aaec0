package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * A single digit grammar defines a grammar consisting of a single digit with an optional tag.
 */
public class SingleDigitGrammar extends DigitGrammar {
    //
    // Constants
    //

    /** Serial version UID. */
    static final long serialVersionUID = 1319669319010436636L;

    /** Current version ID. */
    private static final int CURRENT_VERSION = 0x01;

    //
    // Data
    //

    /** The digit. */
    private char digit;

    /** The tag. */
    private String tag;

    //
    // Constructors
    //

    /** Protected no-argument constructor; always throws. */
    protected SingleDigitGrammar() {
        // Always throws, so a subclass must chain to a constructor that takes a digit.
        throw new IllegalStateException("invalid ctor");
    }

    /**
     * Constructs a single digit grammar with the specified digit.
     * 
     * @param digit The digit.
     * 
     * @throws IllegalArgumentException if <i>digit</i> is invalid.
     */
    public SingleDigitGrammar(char digit) {
        this(digit, null, null);
    }

    /**
     * Constructs a single digit grammar with the specified digit and tag.
     * 
     * @param digit The digit.
     * @param tag An optional tag.
     * 
     * @throws IllegalArgumentException if <i>digit</i> is invalid.
     */
    public SingleDigitGrammar(char digit, String tag) {
        this(digit, tag, null);
    }

    /**
     * Constructs a single digit grammar with the specified digit and locale.
     * 
     * @param digit The digit.
     * @param locale An optional locale.
     * 
     * @throws IllegalArgumentException if <i>digit</i> is invalid.
     */
    public SingleDigitGrammar(char digit, Locale locale) {
        this(digit, null, locale);
    }

    /**
     * Constructs a single digit grammar with the specified digit, tag, and locale.
     * 
     * @param digit The digit.
     * @param tag An optional tag.
     * @param locale An optional locale.
     * 
     * @throws IllegalArgumentException if <i>digit</i> is invalid.
     */
    public SingleDigitGrammar(char digit, String tag, Locale locale) {
        // The digit is checked after the superclass constructor runs, so an invalid digit still
        // fails before any field is set.
        super(locale);
        // Called only for the exception it throws on a bad digit; the returned index is discarded.
        DigitGrammar.digitToIndex(digit); // check for valid digit
        this.digit = digit;
        this.tag = tag;
    }

    //
    // Public methods
    //

    /**
     * Sets the digit.
     * 
     * @param digit The digit.
     * 
     * @throws IllegalArgumentException if <i>digit</i> is invalid.
     */
    public final void setDigit(char digit) {
        // Validates before assigning, so a rejected digit leaves the old one in place.
        DigitGrammar.digitToIndex(digit); // check for valid digit
        this.digit = digit;
    }

    /** Returns the digit. */
    public final char getDigit() {
        return this.digit;
    }

    /**
     * Sets the tag.
     * 
     * @param tag An optional tag.
     */
    public final void setTag(String tag) {
        this.tag = tag;
    }

    /** Returns the tag. May be Null. */
    public final String getTag() {
        return this.tag;
    }

    //
    // DigitGrammar methods
    //

    /** Returns the DTMF representation of this rule. */
    public Properties toDigit() {
        Properties p = new Properties();
        if (tag != null) {
            // Only a tagged digit produces an entry; with a null tag the properties are empty. The
            // key is "dtmf-" followed by the DIGITS_STRING entry at the digit's index.
            p.setProperty("dtmf-" + DIGITS_STRING[DigitGrammar.digitToIndex(digit)], tag);
        }
        return p;
    }

    //
    // Public methods
    //

    /** Returns a single string digit from this digit grammar. */
    public String getDigits() {
        return String.valueOf(digit);
    }

    /** Returns the tag that corresponds to the matched digit. */
    public String getTag(char digit) {
        // Any digit other than the configured one is still validated, so an invalid digit throws
        // instead of returning null.
        if (digit == this.digit) return tag;
        else DigitGrammar.digitToIndex(digit);
        return null;
    }

    /** Returns true if the specified digit is defined. */
    public boolean isDefined(char digit) {
        // As in getTag(char), an invalid digit throws rather than returning false.
        if (digit == this.digit) return true;
        else DigitGrammar.digitToIndex(digit);
        return false;
    }

    //
    // Object methods
    //

    // equals

    /** Returns true if the specified object is equal to this one. */
    public boolean equals(Object object) {
        // Requires both the type check and the superclass's equality before comparing the digit
        // and the tag.
        if (object instanceof SingleDigitGrammar && super.equals(object)) {
            SingleDigitGrammar sdg = (SingleDigitGrammar) object;
            if (digit != sdg.digit) return false;
            String tag = this.tag;
            String sdgtag = sdg.tag;
            if (tag == null ? sdgtag != null : !tag.equals(sdgtag)) return false;
            // Repeats the superclass check already made above; the result is the same as returning
            // true here.
            return super.equals(object);
        }
        return false;
    }

    /**
     * XORs in the digit and, when present, the tag's hash, matching the fields compared in equals.
     */
    public int hashCode() {
        int sh = super.hashCode();
        sh ^= (int) digit;
        if (tag != null) sh ^= tag.hashCode();
        return sh;
    }

    /** Returns a string representation of this grammar. */
    public String toString() {
        String tag = this.tag;
        // An untagged grammar prints as the bare digit, for example "5"; a tagged one prints as
        // "5:yes".
        return tag == null ? String.valueOf(digit) : new StringBuffer().append(digit).append(":").append(tag).toString();
    }

    //
    // Serialization methods
    //

    /** Read class instance from object stream. */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The version int must come first, and in the same order as writeObject writes it.
        int v = in.readInt();
        if (v == getVersionID()) readObjectCurrentVersion(in);
        else readObjectIncompatibleVersion(v, in);
    }

    /** Write class instance to object stream. */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /** Returns the current version ID. */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /** Read current version. */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads the digit and then the tag, the order writeObjectCurrentVersion writes them; the
        // digit is not revalidated on read.
        digit = in.readChar();
        tag = (String) in.readObject();
    }

    // writing

    /** Write current version. */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeChar(digit);
        out.writeObject(tag);
    }

    // invalid format

    /** Read incompatible version. */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: "+version);
    }

} // class SingleDigitGrammar
