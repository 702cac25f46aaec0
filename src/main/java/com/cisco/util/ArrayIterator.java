package com.cisco.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The ArrayIterator class is an iterator over the elements of an
 * object array, in index order. A null array is iterated as an empty one.
 */
public final class ArrayIterator implements Iterator, Serializable {
	
	/** The array, or null. */
	private final Object[] array;
	
	/** The index of the next element. */
	private int index = 0;
	
	/**
	 * Creates the iterator over the array.
	 * @param array The array, or null
	 */
	public ArrayIterator(Object[] array) {
		this.array = array;
	}
	
	public synchronized boolean hasNext() {
		// A null array counts as empty, so next throws NoSuchElementException rather than
		// NullPointerException.
		return (array != null) && (index < array.length);
	}
	
	public synchronized Object next() {
		if (!hasNext())
			throw new NoSuchElementException("Array Iterator");
		return array[index++];
	}
	
	/**
	 * The elements of an array cannot be removed.
	 */
	public void remove() {
		// This always throws, whether or not next has been called.
		throw new UnsupportedOperationException("Array Iterator");
	}
}
