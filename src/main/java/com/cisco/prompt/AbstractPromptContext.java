package com.cisco.prompt;

import java.util.Locale;

/**
 * Bindings:
 * Holds a mapping of identifying tokens to value objects. 
 */
public abstract
class AbstractPromptContext implements PromptContext {

    /**
     * Constructor
     */
    public AbstractPromptContext() {
    }

    /** Implementation specific.
     */
    public int getId() {
	// A value of -1 means this context has no numeric id; subclasses override it when they have
	// one.
	return(-1);
    }

    /**
     * By default there is no implementation id object.
     */
    public Object getImplId() {
	return null;
    }

/** 
     * Add locale override to a channel.
     * If you want sequential attempts at finding the correct prompt sequence,
     * you can specify multiple 'locale' overrides.  If the system is unable
     * to find the corresponding numerical keys within a requested resource
     * subtree, the locales will be tried in the order listed until a non-null
     * resource is found in a locale subtree.
     *
     * @param locale The locale.
     */
    public abstract void addOverride(Locale locale);

    /**
     * Remove all locale override from a channel.(The channel will be driven by the initial locale)
     */
    public abstract void removeOverride();

    /**
     * Get the current locale override list.
     *
     * @return A list of 'locale's currently defined (or null)
     */
    public abstract Locale[] getLocales();

    /**
     * Get the current locale.
     *
     * @return Preferred Locale
     */
    public abstract Locale getLocale();

    /**
     * Stores an object in the binding mapping under a given key.
     *
     * @param key The unique identifier for the binding to store.
     * @param object The object to store in the binding.
     * @return object discarded
     */
     public abstract Object put(String key, Object object);

    /**
     * Retrieves an object from the binding mapping associated with a 
     * particular key.
     *
     * @param key The unique identifier for the binding to retrieve.
     * @return The object stored under the key provided, or <code>null</code> if there
     * is no mapping for the key specified.
     */
    public abstract Object get(String key);

    /**
     * Removes an object from the binding table.
     *
     * @param key The unique identifier for the binding to remove.
     * @return The object previously stored under the key provided, or <code>null</code> if there
     * is no mapping for the key specified.  Returns the removed object, if it existed.
     */
     public abstract Object remove(String key);

    /**
     * Examines binding table to determine whether an object with the 
     * specified key is available in the binding table.
     * @param key The key on which to search.
     * @return <code>true</code> if the key exists, <code>false</code>
     * if it does not.
     */
    public abstract boolean containsKey(String key);

    
    /**
     * Internal method designed to translate a generated prompt into 
     * the appropriate <code>Playable</code> object.<br/>
     * Unsupported prompt types must return <code>null</code> instead of 
     * throwing an exception.
     *
     * @param prompt Prompt to resolve.
     * @return a concrete Playable instance
     * @exception PromptException Unable to generate a valid Playable.
     */
    public Playable resolve(GeneratedPrompt prompt) throws PromptException {
	// Returning null means the prompt type is not supported, so callers must check for null and
	// not expect an exception.
	return null;
    }

    /**
     * Internal method designed resolve a name prompt request.
     *
     * @param name Prompt name
     * @return a concrete Playable instance and null for unsupported types
     * @exception PromptException Unable to generate a valid Playable.
     */
    public Playable resolve(NamePrompt name) throws PromptException {
	// A null result here means name prompts are unsupported by default.
	return null;
    }

    /**
     * Internal method designed resolve speech synthesis (text to speech).
     *
     * @param prompt generic speech synthesis (TTS) request
     * @return a concrete Playable instance and null for unsupported types
     * @exception PromptException Unable to generate a valid Playable.
     */
    public Playable resolve(TTSPrompt prompt) throws PromptException {
	// A null result here means TTS prompts are unsupported by default.
	return null;
    }


    /**
     * Internal method designed resolve silence requests.
     *
     * @param prompt silence request
     * @return a concrete Playable instance and null for unsupported types
     * @exception PromptException Unable to generate a valid Playable.
     */
    public Playable resolve(SilencePrompt prompt) throws PromptException {
	// A null result here means silence prompts are unsupported by default.
	return null;
    }

} // end class AbstractPromptContext
