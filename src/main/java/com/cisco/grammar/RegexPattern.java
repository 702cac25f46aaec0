package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The {@code RegexPattern} class defines the a generic
 * implementation for a compiled regular expression.
 * This implementation is specific to the underlying
 * regular expression syntax formation. 
 * <p>
 * The grammar manager is used to compile all pattern
 * instances and is also checked during serialization.
 * </p>
 *
 * @see #compile
 */
public abstract class RegexPattern implements Serializable {
    /**
     * Paired with the leading version int in writeObject; changing either breaks reading earlier
     * streams.
     */
    static final long serialVersionUID = -7232399999292323232L;
    private final static int CURRENT_VERSION = 1;

    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Compiles a regular expression string into a ready-to-use
     * form ultimately returned as a {@code RegexPattern}.
     * This method invokes the underlying grammar manager's
     * regular expression syntax compiler for the underlying
     * regular expression syntax.
     *
     * @param regex the regular expression to be compiled
     * 
     * @return the compiled pattern
     *
     * @exception NullPointerException
     *            if the regular expression is {@code null}
     *
     * @exception GrammarException
     *            if the compilation failed
     */
    final public static RegexPattern compile(String regex)
        throws GrammarException
    {
        // Checked here so the manager's compiler never receives null.
        if (regex == null) {
            throw new NullPointerException("invalid null regular expression");        
        }
        // Compilation always goes through the current manager, which the protected constructor
        // requires.
        return Grammar.getManager().compile(regex);
    }

    /**
     * Constructs a pattern ready for serialization. When
     * a constructor is used to create a serial version then that
     * constructor should be used to create other non-serial
     * based instances.
     *
     * @exception IllegalStateException 
     *        if invoked on anything other than a serial instance
     */
    protected RegexPattern() throws IllegalStateException { 
        // Plain construction always fails so every pattern carries a non-null regex.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a compiled pattern from the underlying regular
     * expression. The manager must be the current grammar manager.
     *
     * @param regex the regular expression for this pattern
     *
     * @param manager the current grammar manager
     *
     * @exception IllegalStateException
     *            if the manager is not the current grammar manager
     *
     * @exception NullPointerException
     *            if the regular expression is {@code null}
     *
     * @see #compile
     */
    protected RegexPattern(String regex, GrammarManager manager)
    {
        // Only the current grammar manager may create patterns; a pattern built by an older or
        // foreign manager is rejected.
        if (manager != Grammar.getManager()) {
            throw new IllegalStateException
                ("invalid manager access: " + manager);
        }

        // The manager is checked first, so a wrong manager is reported even when regex is also
        // null.
        if (regex == null) {
            throw new NullPointerException("invalid null regex pattern");
        }
        this.regex = regex;
    }
    
    /**
     * Gets the regular expression pattern.
     * 
     * @return the regular expression pattern
     */
    final public String pattern() { return regex; }

    /**
     * Gets the number of expression groups found in this pattern.
     *
     * @return the number of groups in this pattern
     */
    public abstract int groupCount();

    /**
     * Matches the input given the regular expression and output
     * a regular expression result.
     *
     * @param input the input character sequence
     *
     * @param context the grammar context
     *
     * @return the regular expression result
     */
    public abstract RegexResult matches(String input,
                                        GrammarContext context)
        throws GrammarException;

    /**
     * Matches the input given the regular expression and output
     * a regular expression result. A partial flag may be set
     * to allow partial matches.
     *
     * @param input the input character sequence
     *
     * @param partial true for partial matches
     *
     * @param context the grammar context
     *
     * @return the regular expression result
     */    
    public abstract RegexResult matches(String input,
                                        boolean partial,
                                        GrammarContext context)
        throws GrammarException;

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object object) {
        // Equality depends only on the regex text, so patterns of different subclasses with the
        // same text compare equal.
        if (object instanceof RegexPattern) {
            RegexPattern rp = (RegexPattern)object;
            return regex.equals(rp.regex);
        } else {
            return false;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        // Matches equals, which compares only the regex text.
        return regex.hashCode();
    }
    
    /**
     * {@inheritDoc}
     */
    public String toString() { return pattern(); }

    /**
     * Reads the object from an input object stream. If this class
     * is not supported by the grammar manager, or if the version
     * ID does not match the current version ID, then a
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
        // The class check runs before any stream data is read, so a pattern class the current
        // manager does not accept is never populated.
        if (!Grammar.getManager().isValidClass(getClass())) {
            throw new IOException("unsupported class '" + 
                                  getClass().getName() + "' by grammar manager");
        } else {
            // Version comes first in the stream, as written by writeObject.
            int version = in.readInt();
            if (version == getVersionID()) {
                readObjectCurrentVersion(in);
            } else {
                readObjectIncompatibleVersion(version, in);
            }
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
        // The version int must be written before the regex text.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    /**
     * Reads the current version for this class serialization format.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Only the regex text is serialized; subclasses restore their own compiled state.
        regex = (String)in.readObject();
    }

    /**
     * Writes the current version using this class serialization format.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(regex);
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

    /**
     * The underlying regular expression for this pattern.
     *
     * @serial
     */
    private String regex;    
}
