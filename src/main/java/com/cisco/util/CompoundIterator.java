package com.cisco.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The CompoundIterator class iterates over the elements of one iterator
 * followed by those of another. <tt>remove</tt> removes the last element
 * from the iterator that returned it.
 */
public final class CompoundIterator implements Iterator {
	
	/** The source iterators; null ones are skipped. */
	private final Iterator[] iterators;
	
	/** The index of the source being read. */
	private int current = 0;
	
	/** The iterator that returned the last element, or null. */
	private Iterator last = null;
	
	/**
	 * Creates the iterator over <tt>i1</tt> followed by <tt>i2</tt>.
	 * @param i1 The 1st iterator, or null
	 * @param i2 The 2nd iterator, or null
	 */
	public CompoundIterator(Iterator i1, Iterator i2) {
		this.iterators = new Iterator[] { i1, i2 };
	}
	
	/**
	 * Exhausted and null sources are passed over, and current never moves back.
	 */
	public synchronized boolean hasNext() {
		while (current < iterators.length) {
			if (iterators[current] != null && iterators[current].hasNext())
				return true;
			current++;
		}
		return false;
	}
	
	public synchronized Object next() {
		if (!hasNext())
			throw new NoSuchElementException("Compound Iterator");
		// The source is kept before next, so remove goes to the iterator that returned the
		// element, even once current moves on.
		last = iterators[current];
		return last.next();
	}
	
	public synchronized void remove() {
		if (last == null)
			throw new IllegalStateException("Compound Iterator");
		last.remove();
		// Clearing last makes a second remove without a next throw IllegalStateException.
		last = null;
	}
}
