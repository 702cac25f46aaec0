package com.cisco.util;

import com.cisco.net.CharsetMap;
import com.cisco.text.LocaleFormat;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Bundles form two chains: peers are alternative bundles found for the same name (one per loader
 * that succeeded), parents are the less specific locales. Lookups scan every peer at a level
 * before moving up to the parent.
 */
public abstract class ResourceBundle {
    /**
     * Sentinel cached for names that resolved to nothing, so a failed search is not repeated;
     * findBundle turns it back into null before returning.
     */
    private static final Object             NOTFOUND   = new Object();
    /**
     * Keyed by class loader and then by search name, so the same basename under different loaders
     * never shares entries. Soft values let the cache be reclaimed under memory pressure.
     */
    private static final MultiLevelMap      cacheList  = Collections.synchronizedMultiLevelMap(new MultiLevelSoftHashMap());
    private static final LinkedList         loaders    = new LinkedList();
    
    private              ResourceBundle     peer       = null; // peer node
    private              String[]           keys       = null; // key cache
    protected            ResourceBundle     parent     = null; // parent node

    static {
        // Loader order matters: each later successful loader's bundle becomes the head of the peer
        // chain, so the last loader to succeed is consulted first.
        loaders.add(new LoaderImpl());
        loaders.add(new PropertyResourceBundle.Loader());
    }
    
    public static interface Loader {
        public ResourceBundle load(String className, String locale, ClassLoader loader) throws Exception;
    }

    /**
     * Returns the loader of the first caller on the stack that is not this class, so bundles
     * resolve against the caller's class path. Any failure other than the fatal errors rethrown
     * below falls back to the system class loader.
     */
    private static final ClassLoader getLoader()
    {
        try
        {
            Class[] stack = com.cisco.lang.Runtime.getClassContext();
            Class   c     = null;
            
            for(int i = 0; i < stack.length; i++)
            {
                if (stack[i] != classForName("com.cisco.util.ResourceBundle"))
                {
                    c = stack[i];
                    break;
                }
            }
        
            if (c != null)
                return c.getClassLoader();
        }
        catch(ThreadDeath t)
        {
            throw t;
        }
        catch(OutOfMemoryError t)
        {
            throw t;
        }
        catch(StackOverflowError t)
        {
            throw t;
        }
        catch(Throwable t)
        {
        }
        
        return ClassLoader.getSystemClassLoader();
    }
    
    /**
     * Tries basename+localeName, then strips one "_segment" at a time until a loader finds
     * something. On return localeName holds the suffix that matched, or is emptied on a cache hit.
     * The base name with no suffix is tried only when includeBase is true. For example "_fr_CA"
     * tries "_fr_CA", then "_fr", then "" if allowed.
     */
    private static final ResourceBundle findBundle(String basename, StringBuffer localeName, ClassLoader loader, boolean includeBase)
    {
        List list = new ArrayList(4);
        Object lookup = null;
        String localeStr = localeName.toString();

        do
        {
            String searchName = basename + localeStr;
            lookup = cacheList.get(loader, searchName);
            
            if (lookup != null)
            {
                // A cache hit leaves no suffix to strip, so the caller's parent walk stops here.
                localeName.setLength(0);
                break;
            }
            
            list.add(searchName);
            
            Iterator i;
            synchronized(loaders)
            {
                i = new ArrayList(loaders).iterator();
            }
            while (i.hasNext())
            {
                try
                {
                    Loader l = (Loader)i.next();
                    ResourceBundle rb = l.load(basename, localeStr, loader);
                    if (rb != null)
                    {
                        // Each new hit links to the previous hit as its peer, building the peer
                        // chain in reverse loader order.
                        rb.setPeer((ResourceBundle)lookup);
                        lookup = rb;
                    }
                }
                catch(ThreadDeath t)
                {
                    throw t;
                }
                catch(OutOfMemoryError t)
                {
                    throw t;
                }
                catch(StackOverflowError t)
                {
                    throw t;
                }
                catch(Throwable t)
                {
                    // continue
                }
            }

            if (lookup != null)
                break;
                
            int pos = localeStr.lastIndexOf('_');
            
            // pos == 0 means only the bare base name is left; it is skipped unless includeBase.
            if ((pos == 0 && !includeBase) || pos == -1)
                break;
                
            localeStr = localeStr.substring(0,pos);
            localeName.setLength(pos);
        }
        while(localeStr != null);
        
        if (lookup == null && includeBase) {
            lookup = NOTFOUND;
        }
        
        // Every name tried on the way down is cached with the result, so later requests for any of
        // them return at once. A NOTFOUND result is cached only when includeBase was true.
        if (lookup != null)
        {
            synchronized(cacheList)
            {
                Iterator i = list.iterator();
                while(i.hasNext())
                    cacheList.put(loader, i.next(), lookup);
            }
            return lookup == NOTFOUND ? (ResourceBundle)null : (ResourceBundle)lookup;
        }
        
        return null;
    }

    protected static final Locale getLocaleFromString(String name)
    {
        int pos = name.indexOf('_');
        
        if (pos == -1)
            return new Locale("","","");
        else
            return LocaleFormat.parseLocale(name.substring(pos+1));
    }
    
    public static final void removeLoader(Loader loader)
    {
        synchronized(loaders)
        {
            loaders.remove(loader);
        }
    }
    
    public static final void addLoader(Loader loader)
    {
        addLastLoader(loader);
    }
    
    public static final void addFirstLoader(Loader loader)
    {
        synchronized(loaders)
        {
            loaders.addFirst(loader);
        }
    }
    
    public static final void addLastLoader(Loader loader)
    {
        synchronized(loaders)
        {
            loaders.addLast(loader);
        }
    }

    public static final ResourceBundle getBundle(String basename)
    throws MissingResourceException
    {
        return getBundle(basename, new Locale[] { Locale.getDefault() }, (String)null, getLoader());
    }

    /**
      * Locale matching with appropriate fallback
      */
    public static final ResourceBundle getBundle(String basename, Locale locale)
    throws MissingResourceException
    {
        return getBundle(basename, locale, getLoader());
    }

    /**
     * The default locale is added as a second choice unless it is the requested one.
     */
    public static ResourceBundle getBundle(String basename, Locale locale, ClassLoader loader)
    throws MissingResourceException
    {
        Locale[] locales = null;
        
        if (locale != null)
        {
            if (locale.equals(Locale.getDefault()))
                locales = new Locale[] { locale };
            else
                locales = new Locale[] { locale, Locale.getDefault() };
        }
        
        return getBundle(basename, locales, (String)null, loader);
    }

    /**
      * The HTTP format is comma separated list of locales
      * Result is a ResourceBundle object representing the first match
      */
    public static ResourceBundle getBundle(String basename, String languages, String charsets)
    throws MissingResourceException
    {
        return getBundle(basename, languages, charsets, getLoader());
    }

    public static ResourceBundle getBundle(String basename, String languages, String charsets, ClassLoader loader)
    throws MissingResourceException
    {
        return getBundle(basename, LocaleFormat.parseHttpLocales(languages), charsets, loader);
    }

    public static ResourceBundle getBundle(String basename, Locale locale, String languages, String charsets)
    throws MissingResourceException
    {
        return getBundle(basename, locale, languages, charsets, getLoader());
    }

    public static ResourceBundle getBundle(String basename, Locale locale, String languages, String charsets, ClassLoader loader)
    throws MissingResourceException
    {
        // The explicit locale is put ahead of the HTTP list, converted to tag form, for example
        // fr_CA becomes fr-CA.
        if (locale != null)
        {
            if (languages != null && languages.length() > 0)
                languages = locale.toString().replace('_', '-') + ',' + languages;
            else
                languages = locale.toString().replace('_', '-');
        }
        
        return getBundle(basename, LocaleFormat.parseHttpLocales(languages), charsets, loader);
    }

    /**
      * The HTTP format is comma separated list of locales
      * Result is a ResourceBundle object representing the first match
      */
    public static ResourceBundle getBundle(String basename, Locale[] locales, String languages, String charsets)
    throws MissingResourceException
    {
        return getBundle(basename, locales, languages, charsets, getLoader());
    }

    public static ResourceBundle getBundle(String basename, Locale[] locales, String languages, String charsets, ClassLoader loader)
    throws MissingResourceException
    {
        // Explicit locales come first, then those parsed from the HTTP list.
        Locale[] langs = LocaleFormat.parseHttpLocales(languages);
        Locale[] tmp = langs;
        
        if (locales != null)
        {
            if (langs != null)
            {
                tmp = new Locale[locales.length + langs.length];
                System.arraycopy(locales, 0, tmp, 0, locales.length);
                System.arraycopy(langs, 0, tmp, locales.length, langs.length);
            }
            else
                tmp = locales;
        }
        
        return getBundle(basename, tmp, charsets, loader);
    }

    /**
      * Locale matching with appropriate fallback
      */
    public static ResourceBundle getBundle(String basename, Locale[] locales, String charsets)
    throws MissingResourceException
    {
        return getBundle(basename, locales, charsets, getLoader());
    }

    public static ResourceBundle getBundle(String basename, Locale[] locales) 
    throws MissingResourceException
    {
        return getBundle(basename, locales, getLoader());
    }

    public static ResourceBundle getBundle(String basename, Locale[] locales, ClassLoader loader) 
    throws MissingResourceException
    {
        return getBundle(basename, locales, null, loader);
    }

    /**
     * Tries each distinct non-null locale in order and returns the first match. Only the last
     * candidate may fall back to the bare base bundle, so a more specific later choice is not
     * hidden by the base. Throws MissingResourceException if nothing matches.
     */
    public static ResourceBundle getBundle(String basename, Locale[] locales, String charsets, ClassLoader loader)
    throws MissingResourceException
    {
        StringBuffer    localeName  = new StringBuffer();
        List            set;

        if (locales != null)
        {
            set = new ArrayList(locales.length);
            
            for(int j = 0; j < locales.length; j++)
            {
                if (locales[j] != null && !set.contains(locales[j]))
                    set.add(locales[j]);
            }
        }
        else
            set = new ArrayList(1);

        if (set.isEmpty())
            set.add(new Locale("",""));

        Iterator i = set.iterator();
        
        while (i.hasNext())
        {
            Locale          locale      = (Locale)i.next();
            ResourceBundle  child       = null;

            localeName.setLength(0);
            if (!locale.toString().equals(""))
                localeName.append('_').append(locale.toString());

            ResourceBundle lookup = findBundle(basename, localeName, loader, !i.hasNext());

            if (lookup == null)
                continue;

            child = lookup;
        
            // Wraps the bundle so getLocale reports the locale asked for rather than the one
            // actually found.
            if (!lookup.getLocale().equals(locale))
                lookup = new LocaleResourceBundle(locale,lookup);
            
            if (lookup != null)
            {
                // Links parents lazily, going one locale level up each time, until a bundle that
                // already has a parent is reached. Because cached bundles keep their parent, this
                // walk is done once per chain.
                ResourceBundle node = child;
                while(node != null && node.parent == null)
                {
                    int pos = localeName.toString().lastIndexOf('_');

                    if (pos != -1)
                    {
                        localeName.setLength(pos);
                        node.setParent(findBundle(basename, localeName, loader, true));
                    }

                    node = node.parent;
                }
                
                // With a charsets list, a locale whose charset is not acceptable is skipped, and the
                // next locale is tried.
                if (charsets != null)
                {
                    String charset = CharsetMap.selectCharset(child.getLocale(),charsets);

                    if (charset == null)
                        continue;

                    lookup = new CharsetResourceBundle(charset,lookup);
                }

                return lookup;
            }
        }

        StringBuffer sb = new StringBuffer(basename);
        String with = "";
        
        if (locales != null && locales.length > 0 && locales[0] != null)
            sb.append('_').append(locales[0].toString());
        if (charsets != null)
            with = " with " + charsets;

        throw new MissingResourceException("can't find resource for " + sb.toString() + with, sb.toString(), "");
    }


/**
  * Chain management
  */
  
     private void setParent(ResourceBundle parent) {
         this.parent = parent;
     }

    private void setPeer(ResourceBundle peer) {
        this.peer = peer;
    }
    
    Locale getRequestedLocale()
    {
        return getLocale();
    }

/**
  * Object management
  */

    protected abstract Object   handleGetObject(String key);
    protected abstract Enumeration  handleGetKeys();


    /**
      * Get the parent resource bundle
      * @return the parent resource bundle or <CODE>null</CODE>
      */
    public final ResourceBundle getParent() {
        return parent;
    }

    /**
      * Get the peer resource bundle
      * @return the peer resource bundle or <CODE>null</CODE>
      */
    public final ResourceBundle getPeer() {
        return peer;
    }

    /**
      * Get the entire hierarchy structure, including this bundle, of this ResourceBundle
      * The elements of the returned enumeration are ResourceBundle objects.
      * The enumeration is ordered from bottom to top and from last to first in each level
      * allowing to simulate the java.util.ResourceBundle lookup behavior.
      * @return enumeration of {@link ResourceBundle}
      */
    public final Enumeration getHierarchy() {
        // Yields every bundle: all peers of this level first, then the parent's peers, and so on
        // up the chain.
        return new Enumeration() {
            private ResourceBundle  next = ResourceBundle.this;
            private ResourceBundle  peer = ResourceBundle.this;

            private Object advancePeer() {
                Object o = peer;
                peer = peer.peer;
                if (peer == null) {
                    next = next.parent;
                    peer = next;
                }
                return o;
            }

            public final boolean hasMoreElements() {
                return peer != null;
            }
            public Object nextElement() {
                if (next != null) {
                    if (peer != null) {
                        return advancePeer();
                    }
                    next = next.parent;
                    peer = next;
                    if (peer != null) {
                        return advancePeer();
                    }
                }
                throw new NoSuchElementException(getClass().getName());
            }
        };
    }


/**
  * Object resolver methods
  */
    
    /**
      * Get a string for a key from this resource bundle or it's parent. 
      * @return the string for the given key, never <CODE>null</CODE>.
      * @exception MissingResourceException if there are no resources for the key.
      */
    public final String getString(String key) throws MissingResourceException {
        return (String)getObject(key);
    }
    /**
      * Get a string array for a key from this resource bundle or it's parent. 
      * @return the string array for the given key, never <CODE>null</CODE>.
      * @exception MissingResourceException if there are no resources for the key.
      */
    public final String[] getStringArray(String key) throws MissingResourceException {
        return (String[])getObject(key);
    }

    /**
      * Get a string for a key from an array of string
      * @param key  the key to use to access the subarray
      * @param index  the index into the array
      * @return the string for the given key and index, never <CODE>null</CODE>.
      * @exception MissingResourceException if there are no resources for the key.
      */
    public final String getString(String key, int index) throws MissingResourceException {
        String[]        array = null;
        ResourceBundle  next = this;
        
        // A negative index always ends in MissingResourceException.
        if (index < 0) {
            array = null;
        } else while(next != null) {
            ResourceBundle  peer = next;
            while(peer != null) {
                // A peer whose array is too short does not stop the search; the lookup goes on to
                // the next peer and to the parents.
                if ((array = (String[])peer.handleGetObject(key)) != null && index < array.length)
                    return array[index];
                peer = peer.peer;
            }
            next = next.parent;
        }
        
        throw new MissingResourceException("Can't find resource", getClass().getName(), key + "[" + index + "]");
    }

    /**
      * Get a string for a key from an array of string
      * @param key  the key to use to access the two dimmensionnal array
      * @param index  the entry of the second dimension to use
      * @return the string in the second dimension for the given key and entry, never <CODE>null</CODE>.
      * @exception MissingResourceException if there are no resources for the key.
      */
    public final String getString(String key, String index) throws MissingResourceException {
        String[][]      array = null;
        ResourceBundle  next = this;
        
        while(next != null) {
            ResourceBundle  peer = next;
            while(peer != null) {
                // Each row is a pair: element 0 is matched against index and element 1 is
                // returned.
                if ((array = (String[][])peer.handleGetObject(key)) != null)
                    for(int i=0;i<array.length;i++)
                        if (index.equals(array[i][0]))
                            return array[i][1];
                peer = peer.peer;
            }
            next = next.parent;
        }

        throw new MissingResourceException("Can't find resource", getClass().getName(), key + "[" + index + "]");
    }
    
    /**
      * Get an object from this resource bundle. 
      * @return the object for the given key, never <CODE>null</CODE>.
      * @exception MissingResourceException if there are no resources for the key.
      */
    public Object getObject(String key) throws MissingResourceException {
        Object obj = null;
        ResourceBundle  next = this;
        
        while(next != null) {
            ResourceBundle  peer = next;
            while(peer != null) {
                if ((obj = peer.handleGetObject(key)) != null)
                    return obj;
                peer = peer.peer;
            }
            next = next.parent;
        }

        throw new MissingResourceException("Can't find resource", getClass().getName(), key);
    }

/**
  * Formatted variant of the objet resolvers
  */

  
    /**
      * Get a formatted string of a resource object for a key from this resource bundle or it's parent.
      * The format is performed by {@link MessageFormat}. The format should be a string.
      * @return the string for the given key, never <CODE>null</CODE>.
      * @exception MissingResourceException if there are no resources for the key.
      * @param key  the key to search for
      * @param args  arguments for the format string
      */
    public String format(String key, Object[] args) 
    throws MissingResourceException
    {
        // The locale is set before the pattern is applied, because MessageFormat builds its
        // sub-formats with the locale active when applyPattern runs.
        MessageFormat format = new MessageFormat(""); 
        format.setLocale(getRequestedLocale());
        format.applyPattern(getString(key));
        
        return format.format(args);
    }
    
    /**
      * Get a formatted string of a property for a key in the nth ordinal property field.
      * @return the string for the given key, never <CODE>null</CODE>.
      * @exception MissingResourceException if there are no resources for the key.
      * @param key  the key to search for
      * @param index  the ordinal of the property to use
      * @param args  arguments for the format string
      */
    public String format(String key, int index, Object[] args) 
    throws MissingResourceException
    {
        MessageFormat format = new MessageFormat(""); 
        format.setLocale(getRequestedLocale());
        format.applyPattern(getString(key,index));
        
        return format.format(args);
    }

    /**
      * Parse a property string according to a format description.
      * The format is performed by {@link MessageFormat}.
      * The format should be a string, not a string array, else an exception is thrown.
      * @return the resulting array, never <CODE>null</CODE>.
      * @exception MissingResourceException if there are no resources for the key.
      * @exception ParseException if the string can't be parsed according to the format.
      * @param key  the key to search for
      * @param input  the text to parse using the format
      */
    public Object[] parse(String key, String input) 
    throws MissingResourceException, ParseException 
    {
        MessageFormat format = new MessageFormat(""); 
        format.setLocale(getRequestedLocale());
        format.applyPattern(getString(key));
        
        return format.parse(input);
    }
  
/**
  * Localized resource
  */

    /**
      * Find the locale of a specific resource.
      * Lookup the first resourcebundle containing the given key in the hierarchy and
      * return the {@link #getLocale locale} of this bundle.
      * It allows to know exactly what locale is used when getting a CharSet for example.
      * @return the locale of the resource that will be returned by {@link #getObject}.
      * @exception MissingResourceException if there are no resources for the key.
      * @param key  the key to search for
      */
    public Locale getLocale(String key)
    throws MissingResourceException
    {
        Object obj = null;
        ResourceBundle  next = this;
        
        while(next != null) {
            ResourceBundle  peer = next;
            while(peer != null) {
                if ((obj = peer.handleGetObject(key)) != null)
                    return peer.getLocale();
                peer = peer.peer;
            }
            next = next.parent;
        }

        throw new MissingResourceException("Can't find resource", getClass().getName(), key);
    }

    /**
      * Get the locale of this resource
      */
    public Locale getLocale()
    {
        // The locale is taken from the class name suffix after the first '_', for example
        // Msgs_fr_CA gives fr_CA; with no '_' it is the root locale.
        return getLocaleFromString(getClass().getName());
    }
    
    /**
      * Find the charset associated to this resourcebundle
      * Guess from the locale of the resource bundle, UTF-8 if none.
      * @return the charset
      */
    public String getCharset()
    {
        return CharsetMap.guessCharsetFromLocale(getLocale(),"UTF-8");
    }

    public final Enumeration getKeys() {
        // The key list is gathered once and kept, so keys added to bundles later are not seen by
        // this instance.
        if (keys == null) {
            Set set = new HashSet();

            ResourceBundle  next = this;
            while(next != null) {
                ResourceBundle  peer = next;
                while(peer != null) {
                    Enumeration e = peer.handleGetKeys();
                    if (e != null) {
                        while(e.hasMoreElements())
                            set.add(e.nextElement());
                    }
                    peer = peer.peer;
                }
                next = next.parent;
            }

            String[] keys = new String[set.size()];
            set.toArray(keys);
            this.keys = keys;
        }
        return new ArrayEnumeration(keys);
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static class LoaderImpl implements Loader {
        public ResourceBundle   load(String basename, String locale, ClassLoader loader) throws Exception
        {
            String searchName = basename + locale;
            
            Class clazz;
            
            if (loader != null)
                clazz = loader.loadClass(searchName);
            else
                clazz = Class.forName(searchName);
            
            Object o = clazz.newInstance();
            if (o instanceof java.util.ResourceBundle)
            {
                final java.util.ResourceBundle bundle = (java.util.ResourceBundle)o;

                // Adapts a java.util.ResourceBundle, mapping its MissingResourceException to null
                // as the handleGetObject contract expects.
                return new ResourceBundle() {
                    public Locale getLocale() {
                        return ResourceBundle.getLocaleFromString(locale);
                    }

                    protected final Object handleGetObject(String key) {
                        try
                        {
                            return bundle.getObject(key);
                        }
                        catch(MissingResourceException e)
                        {
                        }
                        return null;
                    }
                    
                    protected final Enumeration handleGetKeys() {
                        return bundle.getKeys();
                    }
                };
            }
            
            // A class that is neither kind throws ClassCastException here, which findBundle treats
            // as no match.
            return (ResourceBundle)o;
        }
    }

}
