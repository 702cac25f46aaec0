package com.cisco.util;

import java.io.InputStream;
import java.util.Locale;

/**
 * Stream bundle obtained from a local file resource.
 */
public final class FileStreamBundle extends FilterStreamBundle
{
	/** the locale of the stream, if any */
	private final String locale;
	
	/**
	 * The locale string is kept as given and parsed each time getLocale() is called.
	 */
	FileStreamBundle(InputStream in, String locale)
	{
		super(in);
		this.locale = locale;
	}
	
	/**
	 * Get the {@link java.util.Locale} used in the construction of
	 * this <tt>FileStreamBundle</tt>, parsed from the locale string
	 * given to the constructor.
	 * 
	 * @return the locale represented by that string
	 * @see		com.cisco.util.StreamBundle#getLocaleFromString(String)
	 */
	public Locale getLocale()
	{
		return StreamBundle.getLocaleFromString(locale);
	}
}
