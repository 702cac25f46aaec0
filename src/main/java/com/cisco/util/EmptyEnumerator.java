package com.cisco.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The EmptyEnumerator class is an enumeration without elements; the
 * single instance is {@link #enumeration}.
 */
public final class EmptyEnumerator implements Enumeration, Serializable {
	
	/** The empty enumeration. */
	public static final Enumeration enumeration = new EmptyEnumerator();
	
	/**
	 * The constructor is private, so the public instance is the only one.
	 */
	private EmptyEnumerator() { }
	
	public boolean hasMoreElements() {
		return false;
	}
	
	public Object nextElement() {
		throw new NoSuchElementException("Empty Enumerator");
	}
	
	/**
	 * Deserialization returns the single instance.
	 */
	private Object readResolve() {
		// Deserialization yields the single instance, so identity comparisons with it still hold.
		return enumeration;
	}
}
