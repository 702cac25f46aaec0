package com.cisco.util;

import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * The ConfigProperties class is a typed view of a configuration
 * <tt>Properties</tt> object. A value missing from the configuration
 * is taken from the defaults; a value that cannot be parsed as the
 * type asked for is reported through {@link #log(Object, String, Throwable)}
 * and the default value is used in its place.
 * <P>
 * The configuration object is also the lock for compound operations.
 */
public class ConfigProperties extends Properties {
	
	/** The configuration properties read and written by this view. */
	protected final Properties config;
	
	/**
	 * Creates a view of the configuration without defaults.
	 * @param config The configuration properties
	 */
	public ConfigProperties(Properties config) {
		this(config, null);
	}
	
	/**
	 * Creates a view of the configuration with the given defaults.
	 * @param config The configuration properties
	 * @param defaults The defaults, or null
	 */
	public ConfigProperties(Properties config, java.util.Properties defaults) {
		// The defaults go to the superclass; getDefaultProperty reads them back through the
		// inherited defaults field.
		super(defaults);
		this.config = config;
	}
	
	/**
	 * Returns the configured value of the key or, if there is none,
	 * its default value.
	 * @param key The property key
	 * @return The value, or null if neither is set
	 */
	public String getProperty(String key) {
		return getProperty(key, true);
	}
	
	/**
	 * Returns the configured value of the key.
	 * @param key The property key
	 * @param useDefault Whether the default value is returned when the
	 * key is not configured
	 * @return The value, or null
	 */
	public String getProperty(String key, boolean useDefault) {
		// A null configuration is read as empty, so only the defaults are seen.
		String val = (config != null) ? config.getProperty(key) : null;
		if (val == null && useDefault)
			val = getDefaultProperty(key);
		return val;
	}
	
	/**
	 * Returns the default value of the key.
	 * @param key The property key
	 * @return The default value, or null
	 */
	public String getDefaultProperty(String key) {
		return (defaults != null) ? defaults.getProperty(key) : null;
	}
	
	/**
	 * Returns the value of the key as a boolean: "true" or "false",
	 * case ignored. An invalid configured value is logged and the
	 * default value is used; without a valid value false is returned.
	 * @param key The property key
	 * @return The boolean value
	 */
	public boolean getBooleanProperty(String key) {
		// The configured value is parsed first, and only on failure is the default parsed. Each
		// invalid value is logged. With the configured value "yes" and the default "true", one
		// error is logged and true is returned.
		Boolean b = parseBoolean(key, getProperty(key, false));
		if (b == null)
			b = parseBoolean(key, getDefaultProperty(key));
		return (b != null) && b.booleanValue();
	}
	
	/**
	 * Sets the configured value of the key to "true" or "false".
	 * @param key The property key
	 * @param value The new value
	 * @return The value of the key before the change
	 */
	public boolean setBooleanProperty(String key, boolean value) {
		// Locking the configuration makes reading the old value and writing the new one a single
		// step for other code that locks it too. The configuration must not be null here.
		synchronized (config) {
			boolean old = getBooleanProperty(key);
			config.setProperty(key, String.valueOf(value));
			return old;
		}
	}
	
	/**
	 * Returns the value of the key as a long. An invalid configured
	 * value is logged and the default value is used; without a valid
	 * value 0 is returned.
	 * @param key The property key
	 * @return The long value
	 */
	public long getLongProperty(String key) {
		// The fallback works as for booleans. With " 42 " configured, the result is 42. With "4x",
		// the error is logged and the default is tried.
		Long l = parseLong(key, getProperty(key, false));
		if (l == null)
			l = parseLong(key, getDefaultProperty(key));
		return (l != null) ? l.longValue() : 0L;
	}
	
	/**
	 * Returns the value of the key as a currency code.
	 * @param key The property key
	 * @param defaultValue The currency returned when the key has no value
	 * @return The currency
	 */
	public Currency getCurrencyProperty(String key, Currency defaultValue) {
		// Defaults count here. A blank value gives defaultValue, and any other string becomes a
		// Currency without any check of its code.
		String val = getProperty(key);
		if (val == null || val.trim().length() == 0)
			return defaultValue;
		return new Currency(val);
	}
	
	/**
	 * Returns the names of the configured and the default properties.
	 */
	public Enumeration propertyNames() {
		// Default names come first, then configured ones; either source may be null.
		return new OrCompoundEnumeration(
			(defaults != null) ? defaults.propertyNames() : null,
			(config != null) ? config.propertyNames() : null);
	}
	
	/**
	 * Prints the properties, with their defaults, to the writer.
	 * @param out The writer
	 */
	public void list(PrintWriter out) {
		out.println("-- listing properties --");
		Enumeration e = propertyNames();
		while (e.hasMoreElements()) {
			// The keys of both sources must be Strings, or this cast fails.
			String key = (String) e.nextElement();
			String val = getProperty(key);
			// Values over 40 characters are cut to 37 plus "...", so a 50-character value prints
			// as 40 characters.
			if (val != null && val.length() > 40)
				val = val.substring(0, 37) + "...";
			out.println(key + "=" + val);
		}
	}
	
	/**
	 * Reports a configuration error. This implementation prints it to
	 * <tt>System.err</tt>; subclasses send it to their log.
	 * @param key The property key
	 * @param message The description of the error
	 * @param t The exception, or null
	 */
	protected void log(Object key, String message, Throwable t) {
		System.err.println(key + ": " + message);
		if (t != null)
			t.printStackTrace();
	}
	
	/**
	 * The value is trimmed and case is ignored, so " TRUE " is valid. Anything else is logged and
	 * gives null.
	 */
	private Boolean parseBoolean(String key, String val) {
		if (val == null)
			return null;
		String s = val.trim();
		if (s.equalsIgnoreCase("true"))
			return Boolean.TRUE;
		if (s.equalsIgnoreCase("false"))
			return Boolean.FALSE;
		log(key, "invalid boolean value: " + val, null);
		return null;
	}
	
	private Long parseLong(String key, String val) {
		if (val == null)
			return null;
		try {
			// The value is trimmed first. An out-of-range value such as "9223372036854775808" also
			// throws NumberFormatException, so it is logged and gives null.
			return new Long(Long.parseLong(val.trim()));
		} catch (NumberFormatException e) {
			log(key, "invalid numeric value: " + val, e);
			return null;
		}
	}
}
