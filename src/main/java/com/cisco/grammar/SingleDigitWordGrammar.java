package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * A single digit word grammar defines a grammar consisting of a single digit (represented
 * using spoken words) with an optional tag.
 */
public class SingleDigitWordGrammar extends SingleDigitGrammar {
    //
    // Constants
    //

    /** Serial version UID. */
    static final long serialVersionUID = 7024926957737645356L;

    /** Current version ID. */
    private static final int CURRENT_VERSION = 0x01;

    //
    // Constructors
    //

    /** Protected no-argument constructor. */
    protected SingleDigitWordGrammar() {}

    /**
     * Constructs a single digit word grammar with the specified digit.
     * 
     * @param digit The digit.
     * 
     * @throws IllegalArgumentException if <i>digit</i> is invalid.
     */
    public SingleDigitWordGrammar(char digit) {
        super(digit);
    }

    /**
     * Constructs a single digit word grammar with the specified digit and tag.
     * 
     * @param digit The digit.
     * @param tag An optional tag.
     * 
     * @throws IllegalArgumentException if <i>digit</i> is invalid.
     */
    public SingleDigitWordGrammar(char digit, String tag) {
        super(digit, tag);
    }

    /**
     * Constructs a single digit word grammar with the specified digit and locale.
     * 
     * @param digit The digit.
     * @param locale An optional locale.
     * 
     * @throws IllegalArgumentException if <i>digit</i> is invalid.
     */
    public SingleDigitWordGrammar(char digit, Locale locale) {
        super(digit, locale);
    }

    /**
     * Constructs a single digit word grammar with the specified digit, tag, and locale.
     * 
     * @param digit The digit.
     * @param tag An optional tag.
     * @param locale An optional locale.
     * 
     * @throws IllegalArgumentException if <i>digit</i> is invalid.
     */
    public SingleDigitWordGrammar(char digit, String tag, Locale locale) {
        super(digit, tag, locale);
    }

    //
    // DigitGrammar methods
    //

    /** Returns the DTMF representation of this rule. */
    public Properties toDigit() {
        // Adds a "word" flag on top of the superclass's properties. The flag is set even when
        // there is no tag and no dtmf entry.
        Properties p = super.toDigit();
        p.setProperty("word", "true");
        return p;
    }

    //
    // Object methods
    //

    // equals

    /** Returns true if the specified object is equal to this one. */
    public boolean equals(Object object) {
        // The superclass equals only checks for SingleDigitGrammar, so this extra check keeps a
        // plain SingleDigitGrammar unequal to a word grammar.
        return object instanceof SingleDigitWordGrammar && super.equals(object);
    }

    //
    // Serialization methods
    //

    /** Read class instance from object stream. */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Only the version int is stored at this level; the digit and the tag are serialized by
        // SingleDigitGrammar.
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
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {}

    // writing

    /** Write current version. */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {}

    // invalid format

    /** Read incompatible version. */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: "+version);
    }

} // class SingleDigitWordGrammar
