package com.cisco.util;

import java.util.Enumeration;
import java.util.Locale;

/**
 * A <tt>ResourceBundle</tt> without entries of its own that records
 * the charset selected for a parent bundle.  Its locale is that of
 * the parent, and its charset is the one selected.
 */
public final class CharsetResourceBundle extends ResourceBundle
{
	/** the charset selected for the parent bundle */
	private final String charset;
	
	/**
	 * The parent must not be null: getLocale and getRequestedLocale both read through it, and all
	 * lookups go on to it.
	 */
	CharsetResourceBundle(String charset, ResourceBundle parent)
	{
		this.parent = parent;
		this.charset = charset;
	}
	
	public final Locale getLocale()
	{ return parent.getLocale(); }
	
	public String getCharset()
	{ return charset; }
	
	/**
	 * With no entries of its own, every lookup goes on to the parent.
	 */
	protected final Object handleGetObject(String key)
	{ return null; }

	/**
	 * There are no keys of its own; every key comes from the parent.
	 */
	protected final Enumeration handleGetKeys()
	{ return null; }
	
	/**
	 * The locale requested is the one recorded by the parent.
	 */
	Locale getRequestedLocale()
	{ return parent.getRequestedLocale(); }
}
