package com.cisco.grammar;

import com.cisco.util.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The {@code SimpleGrammarContext} class defines the
 * necessary global context to handle locale and other
 * language variables when applying recognition with
 * grammars.
 */
public class SimpleGrammarContext extends AbstractGrammarContext {

    /**
     * The list of default locales.
     */
    protected final List locales =
        Collections.synchronizedList(new ArrayList(4));

    /**
     * The map of generic objects associated with string names.
     */
    protected final Map map =
        Collections.synchronizedMap(new HashMap(16));

    /**
     * The list of overrides.
     */
    protected final List overrides = new ArrayList(4);
    
    /**
     * Constructs a context with the VM default locale set
     * as the locale for this context.
     *
     * @see Locale#getDefault
     */
    public SimpleGrammarContext() {
	// A null locale becomes the default locale in setLocales.
	this((Locale)null);
    }

    /**
     * Constructs a context with the specified local.  The locale used
     * for all operations is the locale relating to this context.
     * Changing the value of the default locale does not change
     * the locale for this context.
     * 
     * @param locale the context locale
     */
    public SimpleGrammarContext(Locale locale) {
        // Wrapped in an array so one path handles null and duplicates.
        this(new Locale[]{locale});
    }

    /**
     * Constructs a context with the specified locales set for this context.
     *
     * @param locales the context locales
     */
    public SimpleGrammarContext(Locale[] locales) {
	setLocales(locales);
    }
 
    /**
     * Sets the locale for this context and clears any
     * previous matching locales.
     *
     * @param locale the context locale
     *
     * @see #appendLocale
     * @see #preprendLocale 
     * @see #getLocale
     */
    public final void setLocale(Locale locale) {
        synchronized (locales) {
            // The list is never left empty; null maps to the VM default at call time.
            locales.clear();
            if (locale != null) {
                locales.add(locale);
            } else {
                locales.add(Locale.getDefault());
            }
        }
    }
 
    /**
     * Initial the local pool with the set of locales.
     * 
     * @param locales the set of locales (or null for the default locale)
     *
     * @see #setLocale
     * @see #appendLocale
     * @see #preprendLocale 
     */
    public final void setLocales(Locale[] locales) {
	// Null entries and duplicates are skipped; an empty result falls back to the default locale,
	// so locales always has at least one entry.
	synchronized (this.locales) {
	    this.locales.clear();
	    if (locales != null) {
                for (int i = 0; i < locales.length; i++) {
		    if (locales[i] != null &&
			!this.locales.contains(locales[i]))
		    {
			this.locales.add(locales[i]);
		    }
		}
	    }
	    if (this.locales.isEmpty()) {
		this.locales.add(Locale.getDefault());
	    }
	}
    }
 
    /**
     * Appends the specified locale to the list of locales. This is in
     * addition to previous specified locales.
     *
     * @param locale the context locale 
     *
     * @see #setLocale
     * @see #preprendLocale 
     * @see #getLocale
     */
    public void appendLocale(Locale locale) {
        // Unlike setLocales, duplicates are not removed here.
        if (locale != null) {
            locales.add(locale);
        } else {
            locales.add(Locale.getDefault());
        }
    }
 
    /**
     * Prepends the specified locale to the list of locales. This is in
     * addition to previous specified locales.
     *
     * @param locale the context locale 
     *
     * @see #setLocale
     * @see #appendLocale 
     * @see #getLocale
     */
    public void preprendLocale(Locale locale) {
        // The new locale becomes the first one and so the primary locale when no override is
        // active.
        if (locale != null) {
            locales.add(0, locale);
        } else {
            locales.add(0, Locale.getDefault());
        }
    }

    /**
     * {@inheritDoc}
     */
    public Locale getLocale() { 
        synchronized (locales) {
            if (overrides.isEmpty()) {
                // Safe to index 0 because locales is never left empty; an active override takes
                // priority.
                return (Locale)locales.get(0);
            } else {
                return (Locale)overrides.get(0);
            }
        }
    }
 
    /**
     * Gets all the locales for this context.
     *
     * @return the set of locales
     *
     * @see #getLocale
     */
    public Locale[] getLocales() {
        synchronized (locales) {
            if (overrides.isEmpty()) {
                Locale[] l = new Locale[locales.size()];
                locales.toArray(l);
                return l;
            } else {
                // Overrides come first, newest first, followed by the base locales; for example 1
                // override and 2 locales give an array of 3.
                int ls = locales.size();
                int os = overrides.size();
                Locale[] l = new Locale[os + ls];
                overrides.toArray(l);
                for (int i = 0; i < ls; i++) {
                    l[i + os] = (Locale)locales.get(i);
                }
                return l;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addOverride(Locale locale) {
        if (locale == null) {
            throw new NullPointerException("invalid null locale");
        }
        // Overrides are guarded by the locales lock, since the overrides list is not synchronized
        // itself.
        synchronized (locales) {
            // Newest override goes first, so removeOverride undoes the most recent one.
            overrides.add(0, locale);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void removeOverride() {
        synchronized (locales) {
            // Removing with no override active does nothing.
            if (!overrides.isEmpty()) {
                overrides.remove(0);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object get(String key) {
	return map.get(key);
    }

    /**
     * {@inheritDoc}
     */
    public Object put(String key, Object value) {
	return map.put(key, value);
    }

    /**
     * {@inheritDoc}
     */
    public Object remove(String key) {
	return map.remove(key);
    }

    /**
     * {@inheritDoc}
     */
    public boolean containsKey(String key) {
        return map.containsKey(key);
    }
    
}
