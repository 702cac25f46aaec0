package com.cisco.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The ArrayEnumeration class is an enumeration of the elements of an
 * object array, in index order. A null array is enumerated as an empty one.
 */
public final class ArrayEnumeration implements Enumeration, Serializable {
	
	/** The array, or null. */
	private final Object[] array;
	
	/** The index of the next element. */
	private int index = 0;
	
	/**
	 * Creates the enumeration of the array.
	 * @param array The array, or null
	 */
	public ArrayEnumeration(Object[] array) {
		// The array is held, not copied, so changes to its elements after creation show up in the
		// enumeration.
		this.array = array;
	}
	
	public synchronized boolean hasMoreElements() {
		// A null array counts as empty, so nextElement throws NoSuchElementException rather than
		// NullPointerException.
		return (array != null) && (index < array.length);
	}
	
	public synchronized Object nextElement() {
		if (!hasMoreElements())
			throw new NoSuchElementException("Array Enumeration");
		return array[index++];
	}
}
