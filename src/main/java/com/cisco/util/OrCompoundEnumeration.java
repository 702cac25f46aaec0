package com.cisco.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The OrCompoundEnumeration class implements the Enumeration
 * interface merging several enumerations into one.
 * @see Enumeration
 */
public final class OrCompoundEnumeration implements Enumeration, Serializable {
	
	/** The merged enumeration. */
	private Enumeration enum_;
	
	/**
	 * Private non-argument construction.
	 */
	private OrCompoundEnumeration() { }
	
	/**
	 * Creates the enumerator for the merged list of <code>Enumerations</code>.
	 * As a precondition the enumeration list cannot be null.
	 * @param enums The list of ORed <code>Enumerations</code>.
	 * @throws NullPointerException If the enumeration list is <code>null</code>.
	 */
	public OrCompoundEnumeration(Enumeration[] enums) {
		// Null elements inside the array are skipped, but a null array is rejected.
		if(enums == null)
			throw new NullPointerException();
		ArrayList objects = new ArrayList();
		boolean first = true;
		for(int i = 0; i < enums.length; i++) {
			Enumeration e = enums[i];
			// Skip over null enumeration(s) and empty enumerations.
			if(e != null && e.hasMoreElements()) {
				// The whole input is read here, so every source enumeration is exhausted by
				// construction.
				while(e.hasMoreElements()) {
					Object o = e.nextElement();
					// After the first non-empty enumeration skip
					// objects that are already contained in the list.
					if(first || !objects.contains(o))
						objects.add(o);
				}
				first = false;
			}
		}
		// first is still true only when every enumeration was null or empty.
		if(first)
			// Use the singleton empty enumeration.
			enum_ = EmptyEnumerator.enumeration;
		else
			// Convert the object list to an array...
			enum_ = new ArrayEnumeration(objects.toArray());
	}
	
	/**
	 * Creates the Or Compound Enumeration class ORing together the listed
	 * parameters. Null enumerations are skipped.
	 * @param enum1 The 1st enumeration.
	 * @param enum2 The 2nd enumeration.
	 */
	public OrCompoundEnumeration(Enumeration enum1, Enumeration enum2) {
		this(new Enumeration[] { enum1, enum2 });
	}
	
	/**
	 * Creates the Or Compound Enumeration class ORing together the listed
	 * parameters. Null enumerations are skipped.
	 * @param enum1 The 1st enumeration.
	 * @param enum2 The 2nd enumeration.
	 * @param enum3 The 3rd enumeration.
	 */
	public OrCompoundEnumeration(Enumeration enum1, Enumeration enum2, Enumeration enum3) {
		this(new Enumeration[] { enum1, enum2, enum3 });
	}
	
	/**
	 * Creates the Or Compound Enumeration class ORing together the listed
	 * parameters. Null enumerations are skipped.
	 * @param enum1 The 1st enumeration.
	 * @param enum2 The 2nd enumeration.
	 * @param enum3 The 3rd enumeration.
	 * @param enum4 The 4th enumeration.
	 */
	public OrCompoundEnumeration(Enumeration enum1, Enumeration enum2, Enumeration enum3, Enumeration enum4) {
		this(new Enumeration[] { enum1, enum2, enum3, enum4 });
	}
	
	/**
	 * Returns true if this enumeration object contains more elements;
	 * false otherwise.
	 * @return True if this enumeration object contains more elements
	 * 		   false otherwise.
	 */
	public final boolean hasMoreElements() {
		return enum_.hasMoreElements();
	}
	
	/**
	 * Returns the next element of this enumeration if this enumeration
	 * object has at least one more element to provide.
	 * @return The next element of this enumerator.
	 */
	public final Object nextElement() {
		try {
			return enum_.nextElement();
		} catch(NoSuchElementException e) {
			// The original exception is replaced, so its message and cause are lost.
			throw new NoSuchElementException("Or Compound Enumeration");
		}
	}
	
	/**
	 * Returns a short description of the underlying enumeration.
	 * @return Returns a short description of this compound enumeration.
	 */
	public String toString() {
		return enum_.toString();
	}
}
