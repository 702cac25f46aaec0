package com.cisco.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The CompoundEnumeration class enumerates the elements of one
 * enumeration followed by those of another. Unlike
 * {@link OrCompoundEnumeration} the sources are read as the compound
 * enumeration is, and duplicates are kept.
 * @see OrCompoundEnumeration
 */
public final class CompoundEnumeration implements Enumeration {
	
	/** The source enumerations; null ones are skipped. */
	private final Enumeration[] enums;
	
	/** The index of the source being read. */
	private int current = 0;
	
	/**
	 * Creates the enumeration of <tt>enum1</tt> followed by <tt>enum2</tt>.
	 * @param enum1 The 1st enumeration, or null
	 * @param enum2 The 2nd enumeration, or null
	 */
	public CompoundEnumeration(Enumeration enum1, Enumeration enum2) {
		this.enums = new Enumeration[] { enum1, enum2 };
	}
	
	public synchronized boolean hasMoreElements() {
		// Exhausted and null sources are passed over, and current never moves back. A source that
		// gains elements after being passed over is not read again.
		while (current < enums.length) {
			if (enums[current] != null && enums[current].hasMoreElements())
				return true;
			current++;
		}
		return false;
	}
	
	public synchronized Object nextElement() {
		if (!hasMoreElements())
			throw new NoSuchElementException("Compound Enumeration");
		// hasMoreElements has just left current on a source with an element, so this call does not
		// fail.
		return enums[current].nextElement();
	}
}
