package com.cisco.contact;

import com.cisco.app.ApplicationException;

import java.util.Iterator;
import java.util.Locale;

/**
 * Identifies a set of state objects associated with a single contact.
 */
public interface ContactContext {

    /**
     * Returns <code>true</code> if the contact is handled; <code>false</code>
     * otherwise.
     */
    boolean isHandled();
    
    /**
     * Marks the contact as being handled.
     */
    void setHandled();
    
    /**
     * Executes the action and sets the contact as
     * 'being handled' as an atomic operation.
     * 
     * @param action identifying the method to run.
     * 
     * @return The action result.
     * 
     * @exception ApplicationException an error occurred.
     */
    Object setHandled(ContactAction action) throws ApplicationException;

    /**
     * Returns the contact's default locale.
     */
    Locale getLocale();
    
    /**
     * Returns the contact's locales.
     */
    Locale[] getLocales();
    
    /**
     * Sets the contact's default locale
     * 
     * @param locale identifying the default locale for 
     *    the contact.
     */
    void setLocale(Locale locale);
    
    /**
     * Sets  the contact's locales ordered from most preferred to 
     * least preferred.
     * 
     * @param locales identifying the list of locales for 
     *    the contact ordered from most preferred to least preferred.
     */
    void setLocales(Locale[] locales);
    
    /**
     * Adds a locale overriding the current locale(s) for the 
     * contact.
     * 
     * @param locale identifying the locale to override the 
     *    current locale(s) for the contact.
     */
    void addOverride(Locale locale);
    
    /**
     * Removes the current locale override.
     */
    void removeOverride();

    /**
     * Returns the value associated with the key or <code>null</code> if the
     * key does not exist.
     * 
     * @param key identifying the related value to return.
     */
    public Object get(String key);
    
    /**
     * Associates the provided value with the key in the context.
     * 
     * @param key identifying the value to add.
     * @param value identifying the value to associated with the key.
     * 
     * @return The previous value associated with the key or <code>null</code> 
     *    if the key does not exist.
     */
    public Object put(String key, Object value);
    
    /**
	 * Removes the key and its related value from the context.
	 * 
	 * @param key identifying the key to remove.
	 * 
	 * @return The previous value associated with the key or <code>null</code> 
     *    if the key does not exist.
     */
    public Object remove(String key);
    
    /**
     * Returns <code>true</code> if the context contains a value with the
     * specified key; <code>false</code> otherwise. 
     * 
     * @param key identifying the related element to look for.
     */
    public boolean containsKey(String key);
    
    /**
     * Returns <code>true</code> if the context is empty; <code>false</code>
     * otherwise.
     */
    public boolean isEmpty();
    
    /**
     * Returns an iterator of keys in the context.
     */
    public Iterator keys();
    
    /**
     * Returns an iterator of entries in the context.
     * 
     * @see Entry
     */
    public Iterator iterator();
    
    /**
     * Returns the id of the context.
     */
    public int getId();
    
    /**
     * Returns the implementation id of the context.
     */
    public Object getImplId();
    
    /**
     * Identifies a single key-value in the context.
     * 
     * @see ContactContext#iterator()
     */
    public interface Entry {
        
        /**
         * Returns the key associated with the value.
         */
        public String getKey();
        
        /**
         * Returns the value associated with the key.
         */
        public Object getValue();
        
    }
    
}
