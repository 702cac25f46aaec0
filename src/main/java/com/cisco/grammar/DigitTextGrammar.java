package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * This class represents a DTMF grammar stored as a text.
 * All queries and resolving are delegated to the grammar created
 * from the text.
 *
 * @see Grammar
 * @see DigitGrammar
 */
public final class DigitTextGrammar extends DigitGrammar {
    /**
     * Written as the first int of this class's serialized data; changing it makes existing streams
     * fail to read.
     */
    static final long serialVersionUID = -8323100412035937517L;
    private static final int CURRENT_VERSION = 1;

    /**
     * Returns the version format identifier of this class.
     *
     * @return the version format identifier of this class.
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    // text containing grammar
    private String text;

    // cached digit grammar
    private transient DigitGrammar dg = null;

    /**
     * This constructor must not be used.
     */
    DigitTextGrammar() {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a DTMF grammar instance with given text.
     *
     * <p>The format of the text is the one accepted by
     * {@link DigitGrammar#create(String)}.</p>
     *
     * @param text text containing DTMF grammar.
     * @throws NullPointerException if text is null.
     * @see #setText
     */
    public DigitTextGrammar(String text) {
        this(text, null);
    }

    /**
     * Constructs a DTMF grammar instance with given text.
     *
     * <p>The format of the text is the one accepted by
     * {@link DigitGrammar#create(String)}.</p>
     *
     * @param text text containing DTMF grammar.
     * @param locale locale in which this grammar will be expressed.
     *
     * @throws NullPointerException if text is null.
     * @see #setText
     */
    public DigitTextGrammar(String text, Locale locale) {
        super(locale);

        if(text == null) {
            throw new NullPointerException("invalid null text");
        }

        // The text is only stored here and not parsed; DigitGrammar.create never throws on a
        // format error, so malformed entries just yield undefined digits when the grammar is first
        // used.
        this.text = text;
    }

    /**
     * Returns a property set of tag names defined for each DTMF digit.
     *
     * @return a property set of tag names defined for each DTMF digit.
     */
    public Properties toDigit() {
        if(dg == null) {
            // create the digit grammar from the text
            dg = DigitGrammar.create(text, getLocale());
        }

        return dg.toDigit();
    }

    /**
     * Returns a string containing the allowed DTMF digits.
     *
     * @return a string containing the allowed DTMF digits.
     */
    public String getDigits() {
        if(dg == null) {
            // create the digit grammar from the text
            dg = DigitGrammar.create(text, getLocale());
        }

        return dg.getDigits();
    }

    /**
     * Returns the optional input guidance tag for given DTMF digit.
     *
     * @param digit DTMF key which is pressed by caller.
     * @return the optional input guidance for the digit.
     */
    public String getTag(char digit) {
        if(dg == null) {
            // create the digit grammar from the text
            dg = DigitGrammar.create(text, getLocale());
        }

        return dg.getTag(digit);
    }

    /**
     * Tests if the given DTMF digit is defined.
     *
     * @param digit DTMF key which is pressed by caller.
     * @return true if the digit is defined. false otherwise.
     */
    public boolean isDefined(char digit) {
        if(dg == null) {
            // create the digit grammar from the text
            dg = DigitGrammar.create(text, getLocale());
        }

        return dg.isDefined(digit);
    }

    /**
     * Sets the text of this grammar.
     *
     * <p>The format of the text is the one accepted by
     * {@link DigitGrammar#create(String)}.</p>
     *
     * @param text text of DTMF grammar.
     * @throws NullPointerException if text is null.
     */
    public void setText(String text) {
        if(text == null) {
            throw new NullPointerException("invalid null text");
        }

        this.text = text;
        // The cache is cleared so that the next query parses the new text instead of returning the
        // old grammar.
        this.dg = null;
    }

    /**
     * Returns the text of this grammar.
     *
     * @return the text of this grammar.
     */
    public String getText() {
        return this.text;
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

        if(dg == null) {
            // create the digit grammar from the text
            dg = DigitGrammar.create(text, getLocale());
        }

        // Resolving to DigitGrammar returns the cached delegate, not this text wrapper.
        return dg.resolve(clazz, context);
    }

    /**
     * Compares the specified object with this instance for equality.
     *
     * @param object the object to compare with this instance.
     * @return true if the specified object is equal to this instance.
     */
    public boolean equals(Object object) {
        if(! (object instanceof DigitTextGrammar) || ! super.equals(object)) {
            return false;
        } else {
            // Two grammars with differently written but equivalent texts, for example with another
            // entry order, are not equal, because the raw strings are compared.
            return this.text.equals(
                ((DigitTextGrammar) object).text);
        }
    }

    /**
     * Returns a hash code value for this instance.
     *
     * @return a hash code value for this instance.
     */
    public int hashCode() {
        int sh = super.hashCode();

        return sh ^ this.text.hashCode();
    }

    /**
     * Returns a string representation for this instance.
     *
     * @return a string representation for this instance.
     */
    public String toString() {
        return new StringBuffer().
            append("Digit[text=").append(this.text).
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
        this.text = (String) in.readObject();
        // The cached grammar is transient and is cleared here, so it is rebuilt from the restored
        // text on first use.
        this.dg = null;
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
        out.writeObject(this.text);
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
