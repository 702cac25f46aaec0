package com.cisco.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This ResourceBundle is based on a list of key
 * objects. Subclasses of ListResourceBundle need to implement getContents()
 * so that it returns the key-value object pairs as an array.
 * 
 * @see com.cisco.util.ResourceBundle
 */
public abstract class ListResourceBundle extends ResourceBundle
{
	private Map lookup = null;
	
	private final Locale locale;
	
	/**
	 * Construct a new ListResourceBundle without its own locale;
	 * <tt>getLocale()</tt> then returns the locale of the superclass.
	 */
	public ListResourceBundle()
	{ this(null); }
	
	/**
	 * Construct a new ListResourceBundle.
	 * 
	 * @param	locale the locale for accessors to obtain, may be null
	 */
	public ListResourceBundle(Locale locale)
	{ this.locale = locale; }

	public Locale getLocale()
	{
		return locale != null ? locale : super.getLocale();
	}

	protected final Object handleGetObject(String key)
	{
		// Two threads may both load here; loadLookup returns an existing map, so the worst case is
		// building it twice.
		if (lookup == null)	//not synchronized (may occur concurrently)
			lookup = loadLookup();
		
		return lookup.get(key);
	} 

	protected final Enumeration handleGetKeys()
	{
		if (lookup == null)	//not synchronized (may occur concurrently)
			lookup = loadLookup();
		
		return Collections.enumeration(lookup.keySet());
	}

	/**
	 * Return an array of key-value pairs. Only pairs whose key (first element)
	 * is a string are used.  Each key must be unique.
	 */
	protected abstract Object[][] getContents();
	
	/**
	 * Load the data from the contents into a lookup map.
	 */
	protected synchronized Map loadLookup()
	{
		if (lookup != null)
			return lookup;	//must be another thread that loaded it
		
		Object[][] contents = getContents();
		// Non-string keys are skipped; a duplicate key keeps the last value.
		Map map = new HashMap(contents.length);
		
		for (int i = 0; i < contents.length; i++)
		{
			if (contents[i][0] instanceof String)
				map.put(contents[i][0], contents[i][1]);
		}
			
		return map;
	}
}
