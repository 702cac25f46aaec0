package com.cisco.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;

/**
 * The PropertyResourceBundle class extends the
 * ResourceBundle class adding support for property
 * format files (i.e. name-value pairs). 
 * @see ResourceBundle
 */
public class PropertyResourceBundle extends ResourceBundle {
	
	/** The lookup table for the properties resource bundle. */
	private final java.util.Properties lookup = new java.util.Properties();
	
	/** The locale id as a string value. */
	private final String locale;
	
	/**
	 * Creates a resource bundle from the properties read from the stream.
	 * @param in The properties input stream
	 * @param locale The locale id
	 */
	public PropertyResourceBundle(InputStream in, String locale) throws IOException {
		// If load throws, the constructor fails and the caller's finally block closes the stream.
		lookup.load(in);
		this.locale = locale;
	}
	
	/**
	 * Returns the Locale of this ResourceBundle object.
	 * @return the locale of this Resource Bundle
	 */
	public Locale getLocale() {
		// The locale is kept as a string and converted to a Locale on every call.
		return getLocaleFromString(locale);
	}
	
	/**
	 * Gets an object for the given key from this resource bundle.
	 * Returns null if this resource bundle does not contain an
	 * object for the given key.
	 * @param key the key for the desired object
	 * @exception NullPointerException if key is null
	 * @return the object for the given key, or null
	 */
	public Object handleGetObject(java.lang.String key) {
    	// Values come back as loaded, always as strings.
    	return lookup.get(key);
    };
	
	/**
	 * Returns an enumeration of the keys of this resource bundle.
	 * @return the keys of this resource bundle
	 */
	protected final Enumeration handleGetKeys() {
    	return lookup.keys();
    };
	
	/**
	 * The Loader class is used to locate and load the resource bundle files.
	 */
	static class Loader implements ResourceBundle.Loader {
		
		/**
		 * Loads the resource bundle through the <tt>ClassLoader</tt>
		 * or, if <tt>null</tt>, the system class loader.
		 * @param basename The resource bundle base name
		 * @param locale The locale name
		 * @param loader The <tt>java.lang.ClassLoader</tt> instance or <tt>null</tt>
		 * @return The loaded resource bundle, or null if not found
		 */
		public ResourceBundle load(java.lang.String basename, java.lang.String locale, ClassLoader loader) throws Exception {
			// The locale string is appended directly after the base name, so it must include any
			// separator; for example, base "a.b" with locale "_fr" gives "a/b_fr.properties".
			String resName = new StringBuffer
				(basename.replace('.', '/')).append
					(locale).append(".properties").toString();
			InputStream stream = null;
			if (loader != null)
				stream = loader.getResourceAsStream(resName);
			else
				stream = ClassLoader.getSystemResourceAsStream(resName);
			if (stream != null) {
				try{ 
					if (!(stream instanceof BufferedInputStream))
						stream = new BufferedInputStream(stream);
					return new PropertyResourceBundle(stream, locale);
				} finally {
					// Closing happens even when loading fails; errors from close are ignored.
					try { stream.close(); } catch (Exception e) { }  // Dispose of the stream...
				}
			} else
				return null;
		}
	}
}
