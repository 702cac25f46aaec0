package com.cisco.util;

import java.util.Iterator;

/**
 * The UnmodifiableIterator class is a read-only view of another
 * iterator: <tt>remove</tt> is not supported.
 */
public final class UnmodifiableIterator implements Iterator {
	
	/** The iterator read. */
	private final Iterator i;
	
	/**
	 * Creates the read-only view of the iterator.
	 * @param i The iterator
	 * @throws NullPointerException If the iterator is null.
	 */
	public UnmodifiableIterator(Iterator i) {
		// Rejected here so a null fails at construction rather than on first use.
		if (i == null)
			throw new NullPointerException();
		this.i = i;
	}
	
	public boolean hasNext() {
		return i.hasNext();
	}
	
	public Object next() {
		return i.next();
	}
	
	public void remove() {
		// Always throws; the wrapped iterator is never changed through this view.
		throw new UnsupportedOperationException("Unmodifiable Iterator");
	}
}
