package com.cisco.util;

import java.io.InputStream;
import java.util.Locale;

/**
 * A <tt>StreamBundle</tt> is an input stream of a localized resource,
 * which knows the locale of its content.
 * @see MissingStreamException
 */
public abstract class StreamBundle extends InputStream
{
	/**
	 * Get the {@link java.util.Locale} of the content of this stream.
	 */
	public abstract Locale getLocale();
	
	/**
	 * Parses a locale suffix such as "_fr_CA", as appended to the name
	 * of a localized resource, into its locale. A null or empty string,
	 * or one without '_', gives the root locale.
	 * 
	 * @param	locale	the locale suffix, or null
	 * @return	the locale it represents
	 */
	public static Locale getLocaleFromString(String locale)
	{
		// Only null is handled here. The empty string and all other suffixes are left to
		// ResourceBundle.getLocaleFromString.
		if (locale == null)
			return new Locale("", "", "");
		return ResourceBundle.getLocaleFromString(locale);
	}
}
