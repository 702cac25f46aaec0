package com.cisco.prompt;

import com.cisco.util.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Managed locales are never empty after construction; the default locale fills in when nothing
 * usable is given.
 */
public class SimplePromptContext extends AbstractPromptContext {

    // Data members /////////////////////////////////////////////////////////////
    protected final List  locales = Collections.synchronizedList(new ArrayList(4));
    protected final Map  map = Collections.synchronizedMap(new HashMap(16));
    /**
     * Not itself synchronized: every access is guarded by the monitor of locales.
     */
    protected final List  overrides = new ArrayList(4);  // for transient locale overrides

    // Constructors /////////////////////////////////////////////////////////////
    public SimplePromptContext() {
        this((Locale)null);
    }
    public SimplePromptContext(final Locale locale) {
        // A null locale becomes an array holding null, which setLocales drops before filling in
        // the default.
        this(new Locale[] { locale });
    }
    public SimplePromptContext(final Locale[] locales) {
        setLocales(locales);
    }

    public void setLocale(final Locale locale) {
        synchronized ( locales ) {
            locales.clear();
            if ( locale != null )
                locales.add(locale);
            else
                locales.add(Locale.getDefault());
        }
    }
    public void setLocales(final Locale[] locales) {
        synchronized ( this.locales ) {
            this.locales.clear();
            if ( locales != null ) {
                for ( int i = 0; i < locales.length; i++ ) {
                    // Nulls and duplicates are skipped, keeping the first occurrence order.
                    if ( locales[i] != null &&
                        !this.locales.contains(locales[i]) )
                    {
                        this.locales.add(locales[i]);
                    }
                }
            }
            if ( this.locales.isEmpty() )
                this.locales.add(Locale.getDefault());
        }
    }

    public void appendLocale(final Locale locale) {
        // These add without checking duplicates, unlike setLocales.
        if ( locale != null )
            locales.add(locale);
        else
            locales.add(Locale.getDefault());
    }
    public void preprendLocale(final Locale locale)  {
        if ( locale != null )
            locales.add(0, locale);
        else
            locales.add(0, Locale.getDefault());
    }

    /**
     * Returns the current locale.  This is the most recently added override,
     * if any overrides are active, otherwise the first managed locale.
     *
     * @return locale locale
     */
    public Locale getLocale() {
        synchronized ( locales ) {
            if ( overrides.isEmpty() )
                return (Locale)locales.get(0);
            // Index 0 is the most recently added override, since addOverride inserts at the front.
            return (Locale)overrides.get(0);
        }
    }

    /**
     * Returns all locales, summarized in the following order:
     * <ol>
     *   <li>
     *     <b>Active overrides.</b>  The most recently added override comes
     *     first.  Entries are dropped as the {@code removeOverride} method
     *     is invoked.
     *   </li>
     *   <li>
     *     <b>Managed locales.</b>  These locales were established through
     *     invocations of
     *     {@link #setLocale(java.util.Locale)},
     *     {@link #setLocales(java.util.Locale[])},
     *     {@link #preprendLocale(java.util.Locale)}, and
     *     {@link #appendLocale(java.util.Locale)}.
     *   </li>
     * </ol>
     *
     * @return locales all available locales, in <i>visitation</i> order
     */
    public Locale[] getLocales() {
        synchronized ( locales ) {
            if ( overrides.isEmpty() ) {
                final Locale[] l = new Locale[locales.size()];
                locales.toArray(l);
                return l;
            } else {
                final int ls = locales.size();
                final int os = overrides.size();
                final Locale[] l = new Locale[os+ls];
                // Overrides fill the front of the array, then the managed locales follow. Example:
                // 2 overrides and 3 locales give a length-5 array.
                overrides.toArray(l);
                for ( int i = 0; i < ls; i++ )
                    l[i+os] = (Locale)locales.get(i);
                return l;
            }
        }
    }

    public void addOverride(Locale locale) {
        // Enforces the non-null precondition of the PromptContext contract.
        if ( locale == null )
            throw new NullPointerException("invalid null locale");
        synchronized ( locales ) {
            overrides.add(0, locale);
        }
    }

    public void
    removeOverride() {
        synchronized ( locales ) {
            // An unbalanced extra call is silently ignored rather than throwing.
            if ( !overrides.isEmpty() )
                overrides.remove(0);
        }
    }

    public Object get(String key) {
        return map.get(key);
    }
    public Object put(String key, Object value) {
        return map.put(key, value);
    }
    public Object remove(String key) {
        return map.remove(key);
    }
    public boolean containsKey(String key) {
        return map.containsKey(key);
    }
}
