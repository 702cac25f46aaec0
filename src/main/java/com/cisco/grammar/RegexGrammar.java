package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * The {@code RegexGrammar} grammar builds upon the low-level regular
 * expression matching to match a {@code String} value against
 * some {@code RegexPattern}. The result of the match is associated
 * with the slot name of this grammar.
 */
public abstract class RegexGrammar extends Grammar {

    /**
     * Serialized form is written by writeObject with a leading version int, so this UID and
     * CURRENT_VERSION must stay in step with that format.
     */
    static final long serialVersionUID = -5432323230008323637L;
    private final static int CURRENT_VERSION = 1;

    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * The slot name associated with the result of matching.
     */
    private String slot;
    
    /**
     * The compiled pattern representing the regular expression.
     */
    private RegexPattern pattern = null;
    
    /**
     * Constructs a grammar ready for serialization. When
     * a constructor is used to create a serial version then that
     * constructor should be used to create other non-serial
     * based instances.
     *
     * @exception IllegalStateException 
     *        if invoked on anything other than a serial instance
     */
    RegexGrammar() throws IllegalStateException { 
        // Plain construction always fails; a grammar must be built with a pattern and a slot so
        // neither field starts out null.
        throw new IllegalStateException("invalid constructor");
    }
        
    /**
     * Constructs a grammar with the specified compiled pattern
     * which will use the slot name as associated with this grammar
     * when producing slots from the returned result. 
     *
     * @param pattern the compiled pattern
     *
     * @param slot the slot name
     *
     * @exception NullPointerException
     *        if the pattern or the slot is {@code null}
     *
     * @see GrammarManager#compile
     */
    RegexGrammar(RegexPattern pattern,
                 String slot)
    {
        // A null locale is passed through to the superclass, which decides what null means there.
        this(pattern, slot, null);
    }
    
    /**
     * Constructs a grammar with the specified compiled pattern
     * which will use the slot name as associated with this grammar
     * when producing slots from the returned result using the
     * specified locale.
     * 
     * @param pattern the compiled pattern
     *
     * @param slot the slot name
     *
     * @param locale the locale to use
     *
     * @exception NullPointerException
     *        if the pattern or the slot is {@code null}
     */
    RegexGrammar(RegexPattern pattern,
                 String slot,
                 Locale locale)
    {
        super(locale);

        // The pattern is checked before the slot, so when both are null the message names the
        // pattern.
        if (pattern == null) {
            throw new NullPointerException("invalid null compiled pattern");
        } else if (slot == null) {
            throw new NullPointerException("invalid null slot name");
        }

        // From here on slot and pattern are non-null for constructed instances, which equals,
        // hashCode and matches rely on.
        this.slot = slot;
        this.pattern = pattern;
    }

    /** 
     * Sets the slot name for output from the regular expression.
     * 
     * @param slot the slot name
     *
     * @exception NullPointerException
     *        if the slot is {@code null}
     */
    public void setSlot(String slot) {
        // Keeps the non-null slot invariant that equals and hashCode depend on.
        if (slot == null) {
            throw new NullPointerException("invalid null slot name");
        }
        this.slot = slot;
    }

    /**
     * Gets the slot name for output from the regular expression.
     *
     * @return the slot name
     */
    final public String getSlot() { return slot; }
    
    /**
     * Sets the compiled regular expression pattern for this grammar.
     *
     * @param pattern the compiled regular expression pattern
     *
     * @exception NullPointerException
     *            if the pattern is {@code null}
     */
    final public void setPattern(RegexPattern pattern)
        throws GrammarException
    {
        // Keeps the non-null pattern invariant; matches would otherwise fail on the next call.
        if (pattern == null) {
            throw new NullPointerException("invalid null compiled pattern");
        }
        this.pattern = pattern;        
    }

    /**
     * Gets the compiled regular expression pattern for this grammar.
     *
     * @return the compiled regular expression pattern
     */
    final public RegexPattern getPattern() { return pattern; }

    /**
     * Matches the specified input against the grammar pattern. The results
     * of this method iterated over the {@link RegexResult#slotNames} 
     * for use in later slot assignments.
     *
     * @param input the input character sequence
     *
     * @param context the grammar context
     *
     * @return the slotted result object
     */
    final public RegexResult matches(String input,
                                     GrammarContext context)
        throws GrammarException
    {
        // Matching is delegated wholly to the compiled pattern; the slot name is not applied here.
        return pattern.matches(input, context);
    }

    /**
     * Matches the specified input against the grammar pattern. The results
     * of this method iterated over the {@link RegexResult#slotNames} 
     * for use in later slot assignments.
     *
     * @param input the input character sequence
     *
     * @param partial true for partial matches, otherwise full matches only
     *
     * @param context the grammar context
     *
     * @return the slotted result object
     */
    final public RegexResult matches(String input,
                                     boolean partial,
                                     GrammarContext context)
        throws GrammarException
    {
        // Same as the two-argument form, but lets the caller accept a partial match.
        return pattern.matches(input, partial, context);
    }

    /**
     * Lazily loaded class of {@code RegexGrammar}.
     */
    static Class regexGrammarClass;

    /**
     * {@inheritDoc}
     */
    public Grammar resolve(Class grammarClass,
                           GrammarContext context)
        throws GrammarException
    {
        // Rejected up front because isAssignableFrom below would otherwise throw without this
        // message.
        if (grammarClass == null) {
            throw new NullPointerException("invalid null grammar class");
        }

        // this grammar answers any request for a RegexGrammar type
        Class reference =
            regexGrammarClass == null ?
            regexGrammarClass = loadClass("com.cisco.grammar.RegexGrammar"):
            regexGrammarClass;
        // Any request for RegexGrammar or a supertype of this class resolves to this instance;
        // other classes fall back to the superclass lookup.
        if (reference.isAssignableFrom(grammarClass)) {
            return this;
        }
        return super.resolve(grammarClass, context);
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean equals(Object object) {
        // The superclass state must also match, so two grammars with equal slot and pattern but
        // different base state are unequal.
        if ((object instanceof RegexGrammar) && super.equals(object)) {
            RegexGrammar rg = (RegexGrammar)object;
            return slot.equals(rg.slot) && pattern.equals(rg.pattern);
        } else {
            return false;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        // Combines the same three parts that equals compares, keeping equal grammars with equal
        // hashes.
        return super.hashCode() ^ slot.hashCode() ^ pattern.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return "Regex[pattern=" + getPattern() + "]";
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
	// The version int written by writeObject is read first so an unknown format is rejected before
	// any field is read.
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
     * @serialData a prepended version ID followed by the
     *             fields of this class.
     */
    private void writeObject(ObjectOutputStream out) 
        throws IOException
    {
        // The version int must precede the fields; readObject reads it first.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    /**
     * Reads the current version for this class serialization format.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Fields are read in the same order writeObjectCurrentVersion writes them: slot, then
        // pattern.
        slot = (String)in.readObject();
        pattern = (RegexPattern)in.readObject();
    }

    /**
     * Writes the current version using this class serialization format.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        // Order must match readObjectCurrentVersion.
        out.writeObject(slot);
        out.writeObject(pattern);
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
        // Any version other than CURRENT_VERSION fails the whole deserialization.
        throw new IOException("unsupported version format: " + version);
    }

    /**
     * Loads the class.
     *
     * @param name the class name
     *
     * @return the class
     *
     * @exception NoClassDefFoundError on class load failure
     */
    static Class loadClass(String name) 
    {
        // A missing class is turned into an error rather than a checked exception, since resolve
        // cannot declare it.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
