package com.cisco.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The EmptyIterator class is an iterator without elements; the single
 * instance is {@link #iterator}.
 */
public final class EmptyIterator implements Iterator, Serializable {
	
	/** The empty iterator. */
	public static final Iterator iterator = new EmptyIterator();
	
	/**
	 * The constructor is private, so the public instance is the only one.
	 */
	private EmptyIterator() { }
	
	public boolean hasNext() {
		return false;
	}
	
	public Object next() {
		throw new NoSuchElementException("Empty Iterator");
	}
	
	public void remove() {
		// This throws IllegalStateException because next never returns an element to remove.
		throw new IllegalStateException("Empty Iterator");
	}
	
	/**
	 * Deserialization returns the single instance.
	 */
	private Object readResolve() {
		// Deserialization yields the single instance, so identity comparisons with it still hold.
		return iterator;
	}
}
