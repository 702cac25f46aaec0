package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * The {@code RegexTextGrammar} grammar is a {@code RegexGrammar}
 * built from regular expression text which is compiled into
 * a {@code RegexPattern}.
 *
 * @see RegexGrammar
 */
public class RegexTextGrammar extends RegexGrammar {

    /**
     * The serialized form of this class is only the version int; the regex text is carried by the
     * superclass pattern.
     */
    static final long serialVersionUID = -8001323232399923727L;
    private final static int CURRENT_VERSION = 1;

    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Constructs a grammar ready for serialization. When
     * a constructor is used to create a serial version then that
     * constructor should be used to create other non-serial
     * based instances.
     *
     * @exception IllegalStateException 
     *        if invoked on anything other than a serial instance
     */
    RegexTextGrammar() throws IllegalStateException { 
        // Plain construction always fails; a grammar needs a compiled pattern.
        throw new IllegalStateException("invalid constructor");
    }
        
    /**
     * Constructs a grammar with the specified regular
     * expression text which will use the slot name as
     * associated with this grammar when producing slots
     * with the returned result.
     *
     * @param regex the regular expression
     *
     * @param slot the slot name
     *
     * @exception NullPointerException
     *        if the pattern or the slot is {@code null}
     * @exception GrammarException
     *        if the regular expression pattern is invalid
     */
    public RegexTextGrammar(String regex,
                            String slot)
        throws GrammarException
    {
        // A null locale is passed on to the superclass unchanged.
        this(regex, slot, null);
    }
    
    /**
     * Constructs a grammar with the specified regular
     * expression text which will use the slot name as
     * associated with this grammar when producing slots
     * with the returned result.
     *
     * @param regex the regular expression
     *
     * @param slot the slot name
     *
     * @param locale the locale to use
     *
     * @exception NullPointerException
     *        if the pattern or the slot is {@code null}
     * @exception GrammarException
     *        if the regular expression pattern is invalid
     */
    public RegexTextGrammar(String regex,
                            String slot,
                            Locale locale)
        throws GrammarException
    {
        // Compiling happens before the superclass null checks, so a null regex raises the compile
        // error first and an invalid regex fails before the slot is checked.
        super(RegexPattern.compile(regex), slot, locale);
    }

    /** 
     * Sets the regular expression pattern by compiling
     * the specified text.
     * 
     * @param regex the regular expression for this grammar
     *
     * @exception NullPointerException
     *     if the regular expression is {@code null}
     *
     * @exception GrammarException
     *     if the regular expression cannot be parsed
     */
    public void setText(String regex) 
        throws GrammarException
    {
        // A compile failure leaves the current pattern unchanged, since setPattern is reached only
        // on success.
        setPattern(RegexPattern.compile(regex));
    }
    
    /**
     * Gets the regular expression pattern.
     *
     * @return the regular expression pattern
     */
    public String getText() { return getPattern().pattern(); }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object object) {
        // Adds only a type check; the slot and pattern comparison is done by the superclass.
        if ((object instanceof RegexTextGrammar) && super.equals(object)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * No state of its own, so the superclass hash stays consistent with equals.
     */
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Text and pattern print the same regex, as getText reads it from the pattern.
        return "Regex[text=" + getText() + 
            ",pattern=" + getPattern() + "]";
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
        // Only a version int is written; the fields belong to the superclass.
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
