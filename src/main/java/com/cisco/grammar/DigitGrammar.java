package com.cisco.grammar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class represents a DTMF grammar.
 * Resolving to {@link DigitGrammar} or one of its subclasses
 * returns this instance itself.
 *
 * @see Grammar
 */
public abstract class DigitGrammar extends Grammar {
    /**
     * The prefix for DTMF digit properties.
     */
    public static final String DTMF_PREFIX = "dtmf-";

    /**
     * The length of <code>DTMF_PREFIX</code>.
     */
    public static final int DTMF_PREFIX_LENGTH = DTMF_PREFIX.length();

    /**
     * An array of supported digits.
     */
    public static final char[] DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        '*', '#', 'A', 'B', 'C', 'D' };

    /**
     * An array of string representations of supported digits.
     */
    public static final String[] DIGITS_STRING = {
        "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
        "star", "pound", "A", "B", "C", "D" };

    /**
     * The number of supported digits.
     */
    public static final int DIGITS_LENGTH = DIGITS.length;

    /**
     * Written as the first int of this class's serialized data; the class itself writes no other
     * fields.
     */
    static final long serialVersionUID = -6468771386025945487L;
    private static final int CURRENT_VERSION = 1;

    /**
     * Returns the index of a digit with the supported digits.
     *
     * @param digit DTMF key which is pressed by caller.
     * @return the index of a digit with the supported digits.
     */
    static int digitToIndex(char digit) {
        if(digit >= '0' && digit <= '9') {
            // Index order matches DIGITS and DIGITS_STRING: '0'..'9' map to 0..9, '*' to 10, '#'
            // to 11, and 'A'..'D' to 12..15.
            return digit - '0';
        } else if(digit == '*') {
            return 10;
        } else if(digit == '#') {
            return 11;
        } else if(digit >= 'A' && digit <= 'D') {
            return digit - 'A' + 12;
        } else if(digit >= 'a' && digit <= 'd') {
            // Lower-case 'a'..'d' map to the same indexes as upper case, for example 'c' gives 2 +
            // 12 = 14.
            return digit - 'a' + 12;
        } else {
            // Any other character, including a space, is rejected instead of being mapped to an
            // index.
            throw new IllegalArgumentException(
                new StringBuffer().append("invalid digit: ").
                append(digit).toString());
        }
    }

    /**
     * Loads an instance of this class from given properties file.
     *
     * @param file properties file.
     * @return an instance of this class.
     * @throws IOException if an I/O error occurs.
     */
    public static DigitGrammar load(File file)
        throws IOException {
        return load(file, null);
    }

    /**
     * Loads an instance of this class from given properties file.
     *
     * @param file properties file.
     * @param locale locale in which this grammar will be expressed.
     *
     * @return an instance of this class.
     * @throws IOException if an I/O error occurs.
     */
    public static DigitGrammar load(File file, Locale locale)
        throws IOException {
        FileInputStream fis = null;

        try {
            // The stream is closed in the finally block on every path, and a failure while closing
            // is swallowed so that it cannot hide the result or an earlier exception.
            fis = new FileInputStream(file);

            Properties p = new Properties();

            synchronized(p) {
                // Properties.load reads ISO 8859-1 text with escapes; the buffered wrapper is not
                // closed itself, because closing fis releases the file.
                p.load(new BufferedInputStream(fis));

                return DigitGrammar.create(p, locale);
            }
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch(IOException io) {
                    // ignore
                }
            }
        }
    }

    /**
     * Creates an instance of this class from a specified text.
     *
     * <p>The text contains the digit assignments delimited by '|' char
     * and then each assignment has the following format:
     * <blockquote><pre>
     *   dtmf-<i>digit</i>=<i>tag</i>
     * </pre></blockquote>
     * where <i>digit</i> is DTMF value and <i>tag</i> is optional
     * input guidance tag.
     * For example:
     *
     * <blockquote><pre>
     *   dtmf-0=cancel|dtmf-#=confirm|dtmf-A=menu|...
     * </pre></blockquote>
     * </p>
     *
     * @param text a text containing digit assignments.
     *
     * @return an instance of this class specified by text.
     * @see #toDigit
     */
    public static DigitGrammar create(String text) {
        return create(text, null);
    }

    /**
     * Creates an instance of this class from a specified text.
     *
     * <p>The text contains the digit assignments delimited by '|' char
     * and then each assignment has the following format:
     * <blockquote><pre>
     *   dtmf-<i>digit</i>=<i>tag</i>
     * </pre></blockquote>
     * where <i>digit</i> is DTMF value and <i>tag</i> is optional
     * input guidance tag.
     * For example:
     *
     * <blockquote><pre>
     *   dtmf-0=cancel|dtmf-#=confirm|dtmf-A=menu|...
     * </pre></blockquote>
     * </p>
     *
     * @param text a text containing digit assignments.
     * @param locale locale in which this grammar will be expressed.
     *
     * @return an instance of this class specified by text.
     * @see #toDigit
     */
    public static DigitGrammar create(String text, Locale locale) {
        Properties p = new Properties();

        synchronized(p) {
            if(text != null) {
                StringTokenizer parser = new StringTokenizer(text, "|");

                while(parser.hasMoreTokens()) {
                    // Only the whole token is trimmed, so spaces around '=' remain; "dtmf-0 = x"
                    // gives the key "dtmf-0 " and the tag " x", and that key then matches no
                    // digit.
                    String token = parser.nextToken().trim();
                    int i = token.indexOf('=');
                    String tag = null;

                    if(i != -1) {
                        // Splits at the first '=', so "dtmf-1=a=b" gives the tag "a=b".
                        tag = token.substring(i + 1);
                        token = token.substring(0, i);
                    }

                    if(tag == null) {
                        // A token without '=' becomes a key with an empty tag, which
                        // create(Properties) treats as a digit that is allowed but has no tag.
                        tag = "";
                    }

                    // A later token with the same key replaces the earlier one, so the last
                    // assignment for a digit wins.
                    p.put(token, tag);
                }
            }

            // A null or empty text gives a grammar with no digits defined.
            return DigitGrammar.create(p, locale);
        }
    }

    /**
     * Creates an instance of this class from a specified properties.
     *
     * @param p properties including DTMF assignments.
     * @return an instance of this class.
     */
    public static DigitGrammar create(Properties p) {
        return create(p, null);
    }

    /**
     * Creates an instance of this class from a specified properties.
     *
     * @param p properties including DTMF assignments.
     * @param locale locale in which this grammar will be expressed.
     * @return an instance of this class.
     */
    public static DigitGrammar create(Properties p, Locale locale) {
        synchronized(p) {
            // Only the exact value "true", in any letter case, selects the word variant; a missing
            // key or any other value gives the plain multi-digit grammar.
            String word = p.getProperty("word");
            MultiDigitGrammar dg = null;

            if("true".equalsIgnoreCase(word)) {
                dg = new MultiDigitWordGrammar(locale);
            } else {
                dg = new MultiDigitGrammar(locale);
            }

            for(int i = 0, length = DIGITS_LENGTH; i < length; i++) {
                String tag = p.getProperty(
                    DTMF_PREFIX + DIGITS_STRING[i]);

                // A present key with an empty value adds the digit with a null tag, while an
                // absent key leaves the digit out entirely.
                if(tag != null) {
                    // set digit->tag to dg
                    dg.add(i, tag.length() > 0 ? tag : null);
                }
            }

            // The literal keys "dtmf-*" and "dtmf-#" are accepted as well as "dtmf-star" and
            // "dtmf-pound"; if both forms are present, the literal form is added after the named
            // one.
            String tag = p.getProperty(DTMF_PREFIX + '*');

            if(tag != null) {
                // set '*'->tag to dg
                dg.add('*', tag.length() > 0 ? tag : null);
            }

            tag = p.getProperty(DTMF_PREFIX + '#');

            if(tag != null) {
                // set '#'->tag to dg
                dg.add('#', tag.length() > 0 ? tag : null);
            }

            return dg;
        }
    }

    /**
     * Constructs a grammar instance with no locale.
     */
    DigitGrammar() {
        super();
    }

    /**
     * Constructs a grammar instance with given locale.
     */
    DigitGrammar(Locale locale) {
        super(locale);
    }

    /**
     * Returns a property set of tag names defined for each DTMF digit.
     *
     * @return a property set of tag names defined for each DTMF digit.
     */
    public abstract Properties toDigit();

    /**
     * Returns a string containing the allowed DTMF digits.
     *
     * @return a string containing the allowed DTMF digits.
     */
    public abstract String getDigits();

    /**
     * Returns the optional input guidance tag for given DTMF digit.
     *
     * @param digit DTMF key which is pressed by caller.
     * @return the optional input guidance for the digit.
     */
    public abstract String getTag(char digit);

    /**
     * Tests if the given DTMF digit is defined.
     *
     * @param digit DTMF key which is pressed by caller.
     * @return true if the digit is defined. false otherwise.
     */
    public boolean isDefined(char digit) {
        // A digit counts as defined only if its exact character appears in getDigits; unlike
        // digitToIndex, the check does not ignore letter case.
        return getDigits().indexOf(digit) != -1;
    }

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
    public Grammar resolve(Class clazz, GrammarContext context)
        throws GrammarException {
        if(clazz == null) {
            throw new NullPointerException("invalid null grammar class");
        }

        // if clazz is "DigitGrammar" class, return this grammar
        if((digitGrammarClass == null) ?
           (digitGrammarClass = loadClass(
               "com.cisco.grammar.DigitGrammar")).isAssignableFrom(clazz) :
           digitGrammarClass.isAssignableFrom(clazz)) {
            // Returns this instance for DigitGrammar and any of its subclasses; other targets go
            // to the superclass, which decides whether a GrammarException is thrown.
            return this;
        } else {
            return super.resolve(clazz, context);
        }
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
     * the current format. This class has no state of its own.
     *
     * @param in the stream to be read from.
     *
     * @throws IOException if an I/O error occurs.
     * @throws ClassNotFoundException if the class not found.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
    }

    /**
     * Saves this object to a stream (that is serializes it) with the
     * current format. This class has no state of its own.
     *
     * @param out the stream to be written to.
     *
     * @throws IOException if an I/O error occurs.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {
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
     * Gets the version format identifier of this class.
     *
     * @return the version format identifier of this class.
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Used by {@link #resolve}.
     * Reference to "DigitGrammar" class is stored in this variable.
     */
    static Class digitGrammarClass;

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
                // The class is part of this package, so failing to find it is treated as a broken
                // deployment and reported as an Error, not a checked exception.
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
}
