package com.cisco.grammar;

import java.util.Iterator;
import java.util.Locale;

/**
 * Contract for grammars that hold an ordered list of child grammars and may carry a fixed locale.
 */
public interface Compoundable
	extends Resettable
{
	/**
	 * Returns the locale of this compound grammar.
	 * If the locale is null, the locale is dynamic
	 * and will be supplied by external inputs.
	 */
	Locale getLocale();

	/**
	 * Adds a grammar to this compound grammar.
	 * @param grammar grammar
	 */
	void add(Recognizable grammar);

	/**
	 * Returns an iterator over contained grammars.
	 * The contained grammars are added in order.
	 * @return iterator of recognizable
	 */
	Iterator grammars();

	/**
	 * Returns the element at the specified position in this compound.
	 * @exception IndexOutOfBoundsException - if the index is out of range (index < 0 || index >= size()).
	 */
	Recognizable get(int index);

	/**
	 * Removes the element at the specified position in this compound.
	 * @exception IndexOutOfBoundsException - index out of range (index < 0 || index >= size()).
	 */
	void remove(int index);

	/**
	 * Removes all of the elements from this compound.
	 * The list will be empty after this call returns.
	 */
	void clear();

	/**
	 * Returns the number of elements in this compound.
	 * If this list contains more than <tt>Integer.MAX_VALUE</tt> elements,
	 * returns <tt>Integer.MAX_VALUE</tt>.
	 */
	int size();

	/**
	 * Returns <tt>true</tt> if this compound contains no elements.
	 */
	boolean isEmpty();
}
