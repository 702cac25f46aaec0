/*
 * Presents a wrapped Iterator through a Filter, skipping elements the filter maps to
 * INVALID_OBJECT, with a one-slot lookahead filled by hasNext and emptied by next. The remove
 * field holds the element last handed out, and remove() deletes it through the source iterator, so
 * it works only while the source's last returned element is that same one.
 */
package com.cisco.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A filtering iterator.
 */
public class FilterIterator implements Iterator
{
	private final Iterator i;
	private final Filter filter;
	
	/** lookahead cache */
	private transient Object next;
	private transient Object remove;
	
	private FilterIterator()
	{
		next = Filter.INVALID_OBJECT;
		remove = Filter.INVALID_OBJECT;
		i = null;
		filter = null;
	}
	
	/**
	 * Construct a <tt>FilterIterator</tt>.
	 * 
	 * @param	i an iterator to filter
	 * @param	filter a filter
	 * @throws	NullPointerException if either argument is null
	 */
	public FilterIterator(Iterator i, Filter filter)
	{
		next = Filter.INVALID_OBJECT;
		remove = Filter.INVALID_OBJECT;

		if (i == null || filter == null)
			throw new NullPointerException();
		
		this.i = i;
		this.filter = filter;
	}
	
	public boolean hasNext()
	{
		while (next == Filter.INVALID_OBJECT && i.hasNext()) {
			next = filter.filter(i.next());
			// Once the source moves past the element last returned, its remove would delete a
			// different element, so removal is disabled; for example next(), then hasNext(), then
			// remove() throws.
			remove = Filter.INVALID_OBJECT;
		}
			
		return next != Filter.INVALID_OBJECT;
	}
	
	public Object next()
	{
		if (!hasNext())
			throw new NoSuchElementException("Filter Iterator");
		
		remove = next;
		next = Filter.INVALID_OBJECT;
		
		return remove;
	}
	
	public void remove()
	{
		if (remove == Filter.INVALID_OBJECT)
			throw new IllegalStateException("Filter Iterator");

		remove = Filter.INVALID_OBJECT;

		try {
			i.remove();
		} catch (UnsupportedOperationException e) {
			throw new UnsupportedOperationException("Filter Iterator");
		} catch (IllegalStateException e) {
			throw new IllegalStateException("Filter Iterator");
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		next = Filter.INVALID_OBJECT;
		remove = Filter.INVALID_OBJECT;
	}
}
