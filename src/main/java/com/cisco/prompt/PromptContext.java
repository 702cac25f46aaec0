package com.cisco.prompt;

import java.util.Locale;

/**
 * 
 * This interface provides an application with information to govern the
 * synthesis of aggregate prompts. For example, locale-specific prompts and
 * recipient data are made available through PromptContext. It also provides
 * a unique identifier for the context itself.
 *
 *
 * Implementations of this interface must be such that if one invokes the 
 * {@link #get(String) get} and then {@link #remove(String) remove} methods on 
 * a given key object, and then {@link #get(String) get} that key object, 
 * {@code null} must be returned, as per the contract for <b><i>any</i></b> 
 * <b>Map</b> implementation.
 * 
 */
public interface PromptContext {

    /**
     * Resolves the specified prompt object.
     * 
     * @param prompt prompt object to be resolved
     * @return the playable object resolved from the prompt object, or
     *       {@code null} to indicate no resolution attempted (invoking
     *       {@link PromptManager#resolve(GeneratedPrompt, PromptContext, PromptQueue)
     *       #resolve} on the {@link Prompt#getManager() prompt manager})
     * @throws ClassCastException if the internal prompt manager throws a
     *           {@code ClassCastException}
     * @throws PromptException if a prompting exception occurs (from the internal
     *           prompt manager)
     */
    public Playable resolve(GeneratedPrompt prompt) throws PromptException;

    /**
     * Resolves the specified prompt object.
     * 
     * @param prompt prompt object to be resolved
     * @return the playable object resolved from the prompt object, or
     *       {@code null} to indicate no resolution attempted (invoking
     *       {@link PromptManager#resolve(NamePrompt, PromptContext, PromptQueue)
     *       #resolve} on the {@link Prompt#getManager() prompt manager})
     * @throws ClassCastException if the internal prompt manager throws a
     *           {@code ClassCastException}
     * @throws PromptException if a prompting exception occurs (from the internal
     *           prompt manager)
     */
    public Playable resolve(NamePrompt prompt) throws PromptException;

    /**
     * Resolves the specified prompt object.
     * 
     * @param prompt prompt object to be resolved
     * @return the playable object resolved from the prompt object, or
     *       {@code null} to indicate no resolution attempted (invoking
     *       {@link PromptManager#resolve(TTSPrompt, PromptContext, PromptQueue)
     *       #resolve} on the {@link Prompt#getManager() prompt manager})
     * @throws ClassCastException if the internal prompt manager throws a
     *           {@code ClassCastException}
     * @throws PromptException if a prompting exception occurs (from the internal
     *           prompt manager)
     */
    public Playable resolve(TTSPrompt prompt) throws PromptException;

    /**
     * Resolves the specified prompt object.
     * 
     * @param prompt prompt object to be resolved
     * @return the playable object resolved from the prompt object, or
     *       {@code null} to indicate no resolution attempted (invoking
     *       {@link PromptManager#resolve(SilencePrompt, PromptContext, PromptQueue)
     *       #resolve} on the {@link Prompt#getManager() prompt manager})
     * @throws ClassCastException if the internal prompt manager throws a
     *           {@code ClassCastException}
     * @throws PromptException if a prompting exception occurs (from the internal
     *           prompt manager)
     */
    public Playable resolve(SilencePrompt prompt) throws PromptException;

    /**
     * Returns the locale for this prompt context. Certain classes of prompts
     * (for example, resource, "generated") utilize the locale to select a
     * specific prompt for play during the prompt resolution phase.
     * 
     * @return the locale for this prompt context
     */
    public Locale getLocale();
    
    /**
     * Returns the locales for this prompt context. Certain classes of prompts
     * (for example, resource, "generated") utilize one or more locales for purpose
     * of resolving a specific prompt when multiple prompts are available with
     * the same name.  Some prompt classes only utilize the first such locale,
     * whilst others iterate through the locales until a resolution is achieved.
     * 
     * @return the locales for this prompt context
     */
    public Locale[] getLocales();

    /**
     * Adds the specified locale as an override to the current locale list.
     * This method is used (primarily) in situations which require a transient
     * modification to the prompt context's locale list (as with localized
     * prompts).   Callers <b>MUST</b> balance the call with a
     * {@link #removeOverride()}; there exists an implied stack structure
     * governing <i>locale overrides</i>.
  	 * <p>
  	 * <b>PRACTICE:</b>
  	 * Refer to the following as a guide towards development/implementation
  	 * when using locale overrides...
  	 * <pre>
  	 *   Locale override = null;    // override locale
  	 *   try {
  	 *      ...
  	 *      if ( override != null )
  	 *          promptContext.addOverride(override);
  	 *      ...
  	 *   } finally {
  	 *      ...
  	 *      if ( override != null )
  	 *          promptContext.removeOverride();
  	 *      ...
  	 *   }
  	 * </pre>
     * <p>
     * <b>PRECONDITION:</b>
     * The specified locale <b>must</b> be non-{@code null}.
     *
     * @param locale locale to be overridden until the next call to
     *       {@link #removeOverride()} occurs
     */
    public void addOverride(Locale locale);
    
    /**
     * Removes the most recent locale override from the current locale list.
     * (Handling balanced locale overrides is the responsibility of the caller!)
     * 
     * @see #addOverride(java.util.Locale)
     */
    public void removeOverride();

    /**
     * Returns an identifier to uniquely identify <i>this</i> prompt context.
     * Implementations of this method must guarantee that an identifer is unique
     * for the lifetime of the object, within the object scope.  There are no
     * other guarantees in regards to consistent IDs.  For example, that ids
     * for any contexts at any time be some predictable range.
     * 
     * @return a unique ID for <i>this</i> prompt context instance
     * @see #getImplId()
     */
    public int getId();

    /**
     * Returns an arbitrary implementation specific identifier.  The 
     * implementation of this method, and the contents of the identifier, are
     * specific to the an application's requirements and configuration.
     * 
     * @return an arbitrary implementation specific identifier
     * @see #getId()
     */
    public Object getImplId();

    /**
     * Returns the value to which this context maps the specified key. 
     * Implementations <i>must</i> return null if this map contains no mapping 
     * for the key; it's also possible that the context explicitly maps the key 
     * to null. The containsKey operation may be used to distinguish these two 
     * cases.
     * 
     * @param key key whose associated value is to be returned
     * @return the value to which this map maps the specified key, or null if 
     *       the map contains no mapping for this key
     * 
     * @see #put(String, Object)
     * @see #containsKey(String)
     * @see #remove(String)
     */
    public Object get(String key);

    /**
     * Associates the specified value with the specified key in this context.
     * If the context previously contained a mapping for this key, the old 
     * value is replaced.
     * 
     * @param key key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     * @return previous value associated with specified key, or null if there 
     *       was no mapping for key. (A null return can also indicate that 
     *       the map previously associated null with the specified key, if the 
     *       implementation supports null values.)
     * 
     * @see #get(String)
     */
    public Object put(String key, Object value);

    /**
     * Removes the mapping for this key from this context if present. 
     * 
     * @param key key whose mapping is to be removed from the context
     * @return previous value associated with specified key, or null if there 
     *       was no mapping for key
     * 
     * @see #get(String)
     * @see #put(String, Object)
     */
    public Object remove(String key);

    /**
     * Returns true if this context contains a mapping for the specified key. 
     * 
     * @param key key whose presence in prompt context is to be tested
     * @return true if this context contains a mapping for the specified key
     */
    public boolean containsKey(String key);
}
