/*
 * Passes each element of a wrapped Enumeration through a Filter and skips those the filter maps to
 * INVALID_OBJECT. hasMoreElements fills the one-slot lookahead field from the source, and
 * nextElement hands it out and empties it, so each source element is filtered once however often
 * hasMoreElements is called.
 */
package com.cisco.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A filtering enumeration.
 */
public class FilterEnumeration implements Enumeration, Serializable
{
	private final Enumeration enum_;
	private final Filter filter;
	
	/** lookahead cache */
	private transient Object next;
	
	private FilterEnumeration()
	{
		next = Filter.INVALID_OBJECT;
		enum_ = null;
		filter = null;
	}
	
	/**
	 * Construct a <tt>FilterEnumeration</tt>.
	 * 
	 * @param	enum_ an enumeration to filter
	 * @param	filter a filter
	 * @throws	NullPointerException if either argument is null
	 */
	public FilterEnumeration(Enumeration enum_, Filter filter)
	{
		next = Filter.INVALID_OBJECT;

		if (enum_ == null || filter == null)
			throw new NullPointerException();
		
		this.enum_ = enum_;
		this.filter = filter;
	}
	
	public boolean hasMoreElements()
	{
		while (next == Filter.INVALID_OBJECT && enum_.hasMoreElements())
			next = filter.filter(enum_.nextElement());
			
		return next != Filter.INVALID_OBJECT;
	}
	
	public Object nextElement()
	{
		if (!hasMoreElements())
			throw new NoSuchElementException("Filter Enumeration");
		
		Object n = next;
		next = Filter.INVALID_OBJECT;
		
		return n;
	}
	
	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// A transient field comes back as null, which is not INVALID_OBJECT and would be handed
		// out as an element.
		next = Filter.INVALID_OBJECT;
	}
}
