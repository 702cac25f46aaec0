package com.cisco.util;

import java.util.Enumeration;
import java.util.Locale;

/**
 * A <tt>ResourceBundle</tt> without entries of its own that records
 * the locale requested for a parent bundle.  Its locale is that of
 * the parent.
 * 
 * @note	some methods are overridden (final, though) such that
 * 			the bundle always returns null.
 */
public final class LocaleResourceBundle extends ResourceBundle
{
	/**
	 * The requested locale is only recorded; getLocale() reports the parent's, and a null parent
	 * throws there.
	 */
	private final Locale locale;
	
	LocaleResourceBundle(Locale locale, ResourceBundle parent)
	{
		this.parent = parent;
		this.locale = locale;
	}
	
	public final Locale getLocale()
	{ return parent.getLocale(); }
	
	/**
	 * With no entries of its own, every lookup goes on to the parent.
	 */
	protected final Object handleGetObject(String key)
	{ return null; }

	protected final Enumeration handleGetKeys()
	{ return null; }
	
	Locale getRequestedLocale()
	{ return locale; }

}
