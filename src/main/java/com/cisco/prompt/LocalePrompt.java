package com.cisco.prompt;

import com.cisco.util.FilterIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/******************************************************************************
 * The locale prompt is a meta-prompt which selects from a set of prompt
 * implementation based on the locales of the prompt context:
 * <pre>
 * LocalePrompt p = new LocalePrompt();
 *
 * p.add(prompt0, Locale.US);
 * </pre>
 * Only a single match is identified for any particular play operation.
 * Matching is based on an exhaustive pattern-substitution
 * {language}[_{country}[_{variant}]] search mechanism.
 *
 * A prompt registered under the empty locale name <code>""</code> is used
 * when no locale matches.
 *****************************************************************************/
public class LocalePrompt implements Playable, Resettable, Serializable {

    /*************************************************************************
     * Prompt serialization data.
     *************************************************************************/
    static final long serialVersionUID = -3278710101156723646L;

    /**
     * The current serialized format version ID (version 1).
     *
     * @serial
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * @return the current serialized format version ID.
     */
    private static int getVersionID() { return CURRENT_VERSION; }

    /*************************************************************************
     * Retrieves the locale prompt that most closely matches the specified
     * locales preference list.
     *
     * @param locales locales preference list.
     * @return locale prompt, the prompt registered under <code>""</code>
     *         or <code>null</code> if no match is identified.
     * @throws NullPointerException <code>locales</code> is <code>null</code>.
     ***************************************************************/
    private Playable getNextPrompt(Locale[] locales) {

	/*
	 * Navigate the list of prompts, performing a sequential
	 * fall-through dependent resolution search based on the
	 * the preferred locales. The resolution path is
	 * {language}_{country}_{variant}.
	 */
	StringBuffer localeName = new StringBuffer();

	// Locales are tried in preference order; the first that matches at any level wins over later
	// locales.
	for (int i = 0; i < locales.length; ++i) {
	    
	    Locale locale = locales[i];
	
	    localeName.setLength(0);
	    // Starts from the full name, for example "en_US_POSIX", then trims to "en_US" and then
	    // "en".
	    localeName.append(locale.toString());
	    
	    while (true) {
	    
		String localeStr = localeName.toString();
		Playable prompt = get(localeStr);
		
		if (prompt != null) return prompt;
		
		// A result of 0 or less stops trimming. For example "_US" (no language) is tried only as
		// given and is never reduced to "".
		int j = localeStr.lastIndexOf('_');
		
		if (j <= 0) break;
		
		localeName.setLength(j);
	    }
	}

	// Reached only when no preferred locale matched at any level; returns null if nothing is
	// registered under "".
	return get("");
    }
	    
    /*************************************************************************
     * Class members section.
     *************************************************************************/
    protected Map prompts = new HashMap(10);

    /*************************************************************************
     * Adds the specified prompt, using the associated locale as the
     * matching name.
     *
     * @param prompt prompt implementation.
     * @param locale associated locale.
     */
    public void add(Playable prompt, Locale locale) { 

	// Throws NullPointerException on a null locale; use the String form with "" to register the
	// fallback.
	add(prompt, locale.toString()); 
    }

    /*************************************************************************
     * Adds the specified prompt, using the associated locale as the
     * matching name.
     *
     * @param prompt prompt implementation.
     * @param locale locale identifier (JDK rules apply; e.g. <code>"en_US"</code>).
     */
    public void add(Playable prompt, String locale) { 

	// A second prompt for the same locale name replaces the first.
	prompts.put(locale, prompt); }

    /**
     * Removes all locale prompt implementations.
     */
    public void clear() { prompts.clear(); }

    /**
     * @return number of prompts in prompt list.
     */
    public int size() { return prompts.size(); }

    /**
     * @return <code>true</code> if there are no associated prompts; otherwise
     *         <code>false</code>.
     */
    public boolean isEmpty() { return prompts.isEmpty(); }

    /**
     * @return list of associated prompts.
     */
    public Playable[] get() { return (Playable[]) prompts.values().toArray(
			  new Playable[prompts.size()]); }

    /**
     * Retrieves the prompt that matches the specified locale.
     *
     * @param locale associated locale.
     * @return prompt implementation (if defined for the associated locale)
     *         or <code>null</code> if no implementation is identified.
     */
    public Playable get(Locale locale) { return get(locale.toString()); }

    /**
     * Retrieves the prompt that matches the specified locale name.
     *
     * @param locale locale identifier (JDK rules apply; e.g. <code>"en_US"</code>).
     * @return prompt implementation (if defined for the associated locale)
     *         or <code>null</code> if no implementation is identified.
     */
    public Playable get(String locale) { return (Playable) prompts.get(locale); }

    /**
     * Removes a locale prompt based on the specified locale.
     *
     * @param locale associated locale.
     */
    public void remove(Locale locale)  { remove(locale.toString()); }
    
    /**
     * Removes a locale prompt based on the specified locale name.
     *
     * @param locale locale identifier (e.g. <code>"fr_CA"</code>).
     */
    public void remove(String locale)  { prompts.remove(locale); }

    /**
     * {@inheritDoc}.
     */
    public void reset(PromptContext context) {

	// Only prompts that Resettable.Filter accepts are reset; the others are skipped.
	Iterator i = new FilterIterator(prompts.values().iterator(),
					Resettable.Filter.filter);
	
	while (i.hasNext()) {

	    ((Resettable) i.next()).reset(context);
	}
    }

    /**
     * {@inheritDoc}.
     */
    public void appendTo(PromptQueue queue, PromptContext context) 
    throws PromptException {

	// Throws NullPointerException if the context returns null locales, and that exception is not
	// caught below.
	Playable prompt = getNextPrompt(context.getLocales());
	
	try {

	    // Raised inside the try so that a missing match goes through the queue's error handler
	    // like any other prompt failure.
	    if (prompt == null)
		throw new UndefinedPromptException
		    ("no prompt defined for locale: "
		     + context.getLocale());
		
	    prompt.appendTo(queue, context);
	}
	
	catch (PromptException e) {
	    
	    // Errors go to the queue and are not rethrown, so the caller keeps going.
	    queue.handlePromptError(e);
	}
    }

    /**
     * Compares two prompts for equality. This implementation supports
     * value-based equality.
     *
     * @param object comparison object.
     * @return <code>true</code> if equal; otherwise <code>false</code>.
     */
    public boolean equals(Object object) {

	if (this == object) return true;

	if (object instanceof LocalePrompt) {

	    LocalePrompt lp = (LocalePrompt) object;
	    // Equality depends only on the locale-name-to-prompt map, in keeping with hashCode.
	    return prompts.equals(lp.prompts);
	}
	
	return false;
    }

    /**
     * Returns a hash code for this prompt.
     *
     * @return hash code.
     */
    public int hashCode() { return prompts.hashCode(); }

    /**
     * Returns the locale prompt printable representation.
     *
     * @return <code>".."</code> if empty; otherwise the prompt list as
     *         <code>L[&lt;prompt>:&lt;locale>[ ,...]]</code>.
     */
    public String toString() {

	// An empty prompt prints as "..", which toString returns without building a list.
	if (prompts.isEmpty()) return "..";

	StringBuffer buf = new StringBuffer("L[");
	Iterator i = prompts.entrySet().iterator();
	
	if (i.hasNext()) {
	    
	    Map.Entry e = (Map.Entry) i.next();
	    // Map iteration order is unspecified, so the order of entries in the output is not stable.
	    buf.append(e.getValue()).append(':').append(e.getKey());
	}
	
	while (i.hasNext()) {
	    
	    Map.Entry e = (Map.Entry) i.next();
	    buf.append(" ,").append(e.getValue()).append(':')
		.append(e.getKey());
	}
	
	buf.append(']');

	return buf.toString();
    }
	
    /*********************************************************************
     * Serialization support.
     *********************************************************************/

    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

	int v = in.readInt();

	if (v == getVersionID()) {

	    readObjectCurrentVersion(in);
	}

	else readObjectIncompatibleVersion(v, in);
    }

    private void writeObject(ObjectOutputStream out)
    throws IOException {

	out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

	// Replaces the field initializer's map with the map read from the stream.
	prompts = (Map) in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {

	out.writeObject(prompts);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {

	throw new IOException("unsupported version format: " + version);
    }
}
