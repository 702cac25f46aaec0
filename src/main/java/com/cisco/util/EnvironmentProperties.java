package com.cisco.util;

import java.util.Enumeration;

/**
 * An extension of {@link com.cisco.util.Properties} which holds the
 * environment variables, with their keys converted to lower case.
 * Changes made to the 'properties' map using 'put', 'remove' and
 * 'clear' are reflected in the environment (using putenv).  Variables
 * missing from the map are looked up in the environment on access.
 * The environment variables are loaded at construction.
 * 
 * @see	java.util.Properties
 */
class EnvironmentProperties extends Properties
{
	static
	{
		System.loadLibrary("CiscoUtil");
	}
	
	static native int environSize();
	static native void environ(String[][] envpairs);
	static native String getenv(String name);
	static native void putenv(String name, String value);
	
	EnvironmentProperties()
	{
		// The array is sized once from environSize(), so a variable added between the two native
		// calls is not loaded here; get() still finds it later by falling back to getenv.
		String[][] env = new String[environSize()][2];
		environ(env);
		
		for (int i = 0; i < env.length; i++)
		{
			String key = env[i][0];
			String val = env[i][1];
			
			//skip entries without a key; keys are stored in lower case
			//and missing values are stored as empty strings
			if (key != null)
				super.put(key.toLowerCase(), val != null? val : "");
		}
	}
	
	/**
	 * Same as {@link java.util.Hashtable#remove(Object)}.  The key is first
	 * converted to lower case with <tt>String.toLowerCase()</tt> if it is
	 * a {@link java.lang.String}.  The method {@link #putenv(String,String)}
	 * is invoked to remove the environment variable with the same key string.
	 * 
	 * @throws a {@link java.lang.NullPointerException} if <tt>key</tt> is null
	 */
	public synchronized Object remove(Object key)
	{
		if (key == null)
			throw new NullPointerException("invalid null key");
		
		Object old;
		
		if (key instanceof String)
		{
			String k = ((String)key).toLowerCase();
			old = super.remove(k);
			// An empty value is how this class clears a variable; the map entry and the
			// environment variable are both removed.
			putenv(k, "");
		}
		else
		{
			old = super.remove(key);
		}
		
		return old;
	}
	
	/**
	 * Same as {@link java.util.Hashtable#clear()}, except that
	 * any {@link java.lang.String} keys in the table have the environment
	 * variables that they are keys for cleared.
	 */
	public synchronized void clear()
	{
		// Each String key's variable is cleared before the table is emptied, since the keys can't
		// be enumerated after super.clear().
		Enumeration e = super.keys();
		
		while (e.hasMoreElements())
		{
			Object key = e.nextElement();
			
			if (key instanceof String)
				putenv((String)key, "");
		}
		
		super.clear();
	}
	
	/**
	 * Same as {@link java.util.Hashtable#put(Object,Object)}.  The key is first
	 * converted to lower case with <tt>String.toLowerCase()</tt> if it is
	 * a {@link java.lang.String}.  The method {@link #putenv(String,String)}
	 * is also invoked to place the key-value pair in the environment variables,
	 * if the key and value are each instances of {@link java.lang.String};
	 * for a non-string value the environment variable is cleared.
	 * 
	 * @throws a {@link java.lang.NullPointerException} if
	 * <tt>key</tt> is <tt>null</tt> or if <tt>value</tt> is <tt>null</tt>.
	 */
	public synchronized Object put(Object key, Object value)
	{
		if (key == null || value == null)
			throw new NullPointerException();
		
		Object old;
		
		if (key instanceof String)
		{
			String k = ((String)key).toLowerCase();
			
			if (value instanceof String)
			{
				String v = (String)value;
				
				// An empty string is treated as removal, so the map never holds an empty value for
				// a String key after put; the environment variable is cleared as well.
				if (v.length() == 0)
				{
					old = super.remove(k);
					putenv(k, "");
				}
				else
				{
					old = super.put(k, value);
					putenv(k, v);
				}
			}
			else
			{
				old = super.put(k, value);
				// A non-string value stays in the map, but the environment only takes strings, so
				// the variable is cleared.
				putenv(k, "");
			}
		}
		else
		{
			// Non-string keys live only in the map and never reach the environment.
			old = super.put(key, value);
		}
		
		return old;
	}
	
	/**
	 * Same as {@link java.util.Hashtable#get(Object)}.  The key is first
	 * converted to lower case with <tt>String.toLowerCase()</tt> if it is
	 * a {@link java.lang.String}.  If the 'properties' map contains no value
	 * for this key, the value of any environment variable associated with the
	 * key is placed in the map and returned.
	 * 
	 * @throws a {@link java.lang.NullPointerException} if <tt>key</tt> is null
	 */
	public synchronized Object get(Object key)
	{
		if (key == null)
			throw new NullPointerException("invalid null key");
		
		Object val;
		
		if (key instanceof String)
		{
			String k = ((String)key).toLowerCase();
			val = super.get(k);
			
			if (val == null)
			{
				// A miss falls back to the live environment and caches the result, so later get()
				// calls return the cached value even if the variable changes.
				val = getenv(k);
				
				if (val != null)
					super.put(k, val);
			}
		}
		else
		{
			val = super.get(key);
		}
		
		return val;
	}
	
	/**
	 * Same as {@link java.util.Properties#getProperty(String)}.  The key is first
	 * converted to lower case with <tt>String.toLowerCase()</tt>.  If the 'properties'
	 * map contains no value for this key, the value of any environment variable
	 * associated with the key is placed in the map and returned.
	 * 
	 * @throws a {@link java.lang.NullPointerException} if <tt>key</tt> is null
	 */
	public synchronized String getProperty(String key)
	{
		if (key == null)
			throw new NullPointerException("invalid null key");
		
		key = key.toLowerCase();
		String val = super.getProperty(key);
		
		if (val == null)
		{
			// Same fallback as get(): a variable found in the environment is cached in the map
			// under its lower-case key.
			val = getenv(key);
			
			if (val != null)
				super.put(key, val);
		}
		
		return val;
	}
}
