package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

/******************************************************************************
 * The prompt is used to create a symbolic representation for
 * audio data and is at the basis of all prompt objects.
 *****************************************************************************/
public abstract class Prompt implements Playable, Serializable {
    
    /*
     * Prompt serialization data.
     */
    static final long serialVersionUID = 6973160209050037578L;

    /**
     * The current serialized format version ID (version 2).
     *
     * @serial
     */
    private static final long CURRENT_VERSION = 2;

    /**
     * @return the current serialized format version ID.
     */
    private static long getVersionID() { return CURRENT_VERSION; }

    /**
     * Prompt gender identifiers.
     */
    public static final class Gender {
    
	/**
	 * No gender.
	 */
        public static final int NEUTRAL     = 0;
	/**
	 * Male gender.
	 */
        public static final int MALE        = 1;
	/**
	 * Female gender.
	 */
        public static final int FEMALE      = 2;

	/**
	 * Returns null for any value other than the three constants.
	 */
	public static final String toString(int gender) {

	    switch (gender) {

	    case NEUTRAL  :          return "NEUTRAL";
	    case MALE     :          return "MALE";
	    case FEMALE   :          return "FEMALE";

	    default       :          return null;
	    }
	}
    }

    private static PromptManager manager = null; 

    /**
     * One-shot: once a manager is set, any later call fails, even with the same manager.
     */
    static final void setManager(PromptManager manager) 
    throws SecurityException {

    	if (Prompt.manager != null) 
	    throw new SecurityException("prompt manager is already defined");

	// Passing null leaves the manager unset, so a later call may still set one.
	Prompt.manager = manager;
    }
    
    static final PromptManager getManager() {
    
	// Callers such as NamePrompt catch this exception to report an unresolvable prompt.
	if (manager == null)
	    throw new IllegalStateException("prompt manager is not initialized");
	else return manager;
    }
    
    private Locale locale;

    /**
     * Package-private constructor
     */
    Prompt() { locale = null; }

    /**
     * Package-private constructor
     */
    Prompt(Locale locale) { this.locale = locale; }

    /**
     * Compares two prompts for equality. This implementation supports
     * value-based equality.
     *
     * @param object comparison object.
     * @return <code>true</code> if equal; otherwise <code>false</code>.
     */
    public boolean equals(Object object) {
	if (this == object) return true;

	if (object instanceof Prompt) {
	    Prompt p = (Prompt) object;
	    
	    Locale locale = this.locale;
	    Locale plocale = p.locale;
	    // Null locales are equal to each other; the class is not compared, so subclasses add their
	    // own check.
	    return (locale == null)? 
	        plocale == null: locale.equals(plocale);
	}
	return false;
    }

    /**
     * Returns a hash code for this prompt.
     *
     * @return <code>0</code> if no locale is defined for this prompt
     *         or the locale's associated hash code.
     */
    public int hashCode() {
	Locale locale = this.locale;
	
	return (locale == null)? 0: locale.hashCode();
    }
    
    /** 
     * @param locale prompt locale.
     * @see Locale
     */
    public void setLocale(Locale locale) { this.locale = locale; }

    /**
     * @return the associated locale or <code>null</code>
     *         if no association is defined.
     */
    public Locale getLocale() { return locale; }

    /**
     * {@inheritDoc}.
     */
    public void appendTo(PromptQueue queue, PromptContext context) 
    throws PromptException {

	// Errors are passed to the queue's handler and are not propagated to the caller.
	try { queue.append(this); }

	catch (PromptException e) {

	    queue.handlePromptError(e);
	}
    }

    /**
     * Returns the prompt locale.
     *
     * @return the associated locale or <code>""</code> if no
     *         associated locale is defined.
     */
    public String toString() { 
	Locale locale = this.locale;
	
	// A null locale prints as "", not "null".
	return (locale == null)? "": locale.toString(); 
    }

    /*********************************************************************
     * Serialization support.
     *********************************************************************/

    private void readObject(ObjectInputStream in) 
    throws IOException, ClassNotFoundException {

	long v = in.readLong();
	if (v == getVersionID()) {

	    readObjectCurrentVersion(in);
	}
	else readObjectIncompatibleVersion(v, in);
    }

    private void writeObject(ObjectOutputStream out) 
    throws IOException {

	out.writeLong(getVersionID());
	writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

	locale = (Locale)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {

	out.writeObject(locale);
    }

    private void readObjectIncompatibleVersion(long version, 
					       ObjectInputStream in)
    throws IOException, ClassNotFoundException {

	if (version == 1) {
	    // A version 1 stream holds one object that is read only to keep the stream position
	    // aligned; it is discarded and the locale stays null.
	    in.readObject();
	    locale = null;
	}
	else  throw new IOException("unsupported version format: " + version);
    }
}
