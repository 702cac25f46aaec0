package com.cisco.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The OrderedSet is an implementation of Set, List
 * and Cloneable interfaces. Unlike an unordered Set 
 * the Ordered Set extends the functionality of
 * ArrayList to ensure the uniqueness of all added
 * objects.
 * <P>
 * Membership is tracked in a hash set so contains
 * operations do not scan the list.
 * <P>
 * <I>Note:</I> This implementation is not synchronized.
 * If multiple threads access an OrderedSet, and at least one 
 * of the threads modifies the set, it <I>must</I> be
 * synchronized externally.
 */
public class OrderedSet extends ArrayList implements List, Set, Cloneable {
	
	/**
	 * The hash set used to determine if an 'add' is truly
	 * a duplicate value or a new additional value.
	 */
	private Set set;
	
	/**
	 * Creates an ordered set with an initial capacity of ten (10).
	 */
	public OrderedSet() {
		this(10);
	}
	
	/**
	 * Creates an ordered set with the specified initial capacity.
	 * @param initialCapacity the initial capacity of the set
	 */
	public OrderedSet(int initialCapacity) {
		super(initialCapacity);
		// Membership is kept in this hash set, so elements need consistent equals and hashCode
		// methods.
		set = new HashSet(initialCapacity);
	}
	
	/**
	 * Copies the contents of the specified collection into this
	 * set. If more than 1 instance of the object occurs in the
	 * collection the first duplicate will be retained. The
	 * initial capacity is the size of the collection plus 10%.
	 * @param c the collection whose elements are to be placed
	 * into this list.
	 */
	public OrderedSet(Collection c) {
		// Capacity is the collection size plus 10%, rounded down; for example, 25 elements give
		// 27.
		this(((c.size() * 110) / 100));
		for(Iterator i = c.iterator(); i.hasNext(); )
			add(i.next());
	}
	
	/**
	 * Returns whether or not the specified object
	 * is part of this OrderedSet.
	 * @param o the specified object
	 * @return true if the object is part of this OrderedSet
	 * false otherwise.
	 */
	public boolean contains(Object o) {
		return set.contains(o);
	}
	
	/**
	 * Returns a shallow copy of this <tt>OrderedSet</tt>
	 * instance: the elements themselves are not cloned.
	 * @return shallow clone of this set.
	 */
	public Object clone() {
		// super.clone() copies the set reference, so a new hash set is built here to keep the two
		// objects independent.
		OrderedSet s = (OrderedSet)super.clone();
		s.set = new HashSet(Math.max(size(), 10));
		for (Iterator i = super.iterator(); i.hasNext();)
			s.set.add(i.next());
		return s;
	}
	
	/**
	 * Replaces the element at the specified position in this
	 * collection with the specified element.
	 * @param index The index of the element to replace.
	 * @param element The element to be stored at the specified
	 * position.
	 * @throws IndexOutOfBoundsException if the index is out
	 * of range (index <tt><</tt> 0&nbsp;<tt>||</tt>&nbsp;index
	 *&nbsp;<tt>>=</tt>&nbsp;size()). -- Thrown automatically
	 * by the <tt>List.set</tt>.
	 * @return The element previously at the specified position,
	 * or null if the element is already contained in this set.
	 */
	public Object set(int index, Object element) {
		// A duplicate element leaves the list unchanged and returns null, whatever index was
		// given.
		if (!set.add(element))
			return null;
		// A bad index throws here after the element has already been added to the hash set,
		// leaving set and list out of step.
		Object ret = super.set(index, element);
		// If the new element equals the one it replaces, it is removed from the hash set even
		// though it stays in the list.
		set.remove(ret);
		return ret;
	}
	
	/**
	 * Appends the specified element to the end of this collection (optional operation).
	 * @param o The element to be appended to this collection.
	 * @return true if the element was added.
	 */
	public boolean add(Object o) {
		// The hash set decides uniqueness; the list is only appended to for new elements.
		if (!set.add(o))
			return false;
		return super.add(o);
	}
	
	/**
	 * Inserts the specified element at the specified position in this collection 
	 * (optional operation). Shifts the element currently at that position (if any) 
	 * and any subsequent elements to the right (adds one to their indices).
	 * @param index The index at which the specified element is to be inserted.
	 * @param element The element to be inserted.
	 * @throws IndexOutOfBoundsException if the specified index is out of range 
	 * (index <tt><</tt> 0&nbsp;<tt>||</tt>&nbsp;index&nbsp;<tt>></tt>&nbsp;size())
	 * 		   -- thrown automatically by the <tt>List.add</tt>.
	 */
	public void add(int index, Object element) {
		// A duplicate insert is ignored silently.
		if (!set.add(element))
			return;
		super.add(index, element);
	}
	
	/**
	 * Appends all of the elements of the specified
	 * collection to this OrderedSet.
	 * @param c the collection whose elements should
	 * be appended to this Ordered Set.
	 */
	public boolean addAll(Collection c) {
		// Elements already present, and repeats within c, are filtered out before appending, so
		// list order follows c's iteration order.
		ArrayList subc = new ArrayList(c.size());
		for(Iterator i = c.iterator(); i.hasNext(); ) {
			Object o = i.next();
			if (set.add(o))
				subc.add(o);
		}
		return super.addAll(subc);
	}
	
	/**
	 * Inserts all of the elements in the specified Collection into this
	 * collection at the specified position. Shifts the element currently 
	 * at that position (if any) and any subsequent elements to the right
	 * (increases their indices). The new elements will appear in the
	 * collection in the order that they are returned by the specified
	 * collection's iterator.
	 * @param index Index at which to insert first element from the specified
	 * 		collection.
	 * @param c elements to be inserted into this collection.
	 * @return true if this collection changed as a result of the call.
	 * @throws IndexOutOfBoundsException if the specified index is out of range
	 * (index <tt><</tt> 0&nbsp;<tt>||</tt>&nbsp;index&nbsp;<tt>></tt>&nbsp;size())
	 */
	public boolean addAll(int index, Collection c) {
		// The index is checked before the hash set is updated so a bad index cannot leave set and
		// list out of step.
		if (index > size() || index < 0)
			throw new IndexOutOfBoundsException("Index: "+index+
                ", Size: "+size());
		ArrayList subc = new ArrayList(c.size());
		for(Iterator i = c.iterator(); i.hasNext(); ) {
			Object o = i.next();
			if (set.add(o))
				subc.add(o);
		}
		return super.addAll(index, subc);
	}
	
	/**
	 * Removes the element at the specified position in this collection 
	 * (optional operation). Shifts any subsequent elements to the left 
	 * (subtracts one from their indices). Returns the element that was 
	 * removed from the collection.
	 * @param index The index of the element to remove.
	 * @return The element previously at the specified index.
	 * @throws IndexOutOfBoundsException if the index is out of range
	 * 		   (index < 0 || index >= size()) --thrown automatically
	 *  	   by the <tt>List.remove</tt>.
	 */
	public Object remove(int index) {
		Object ret = super.remove(index);
		// Removal by index keeps the hash set in step with the list.
		set.remove(ret);
		return ret;
	}
	
	/**
	 * Removes the specified element from this collection if it is present.
	 * @param o The element to remove.
	 * @return true if the element was removed.
	 */
	public boolean remove(Object o) {
		if (!super.remove(o))
			return false;
		set.remove(o);
		return true;
	}
	
	/**
	 * Removes all elements that are contained in the specified collection.
	 * @param c the elements to remove.
	 * @return true if this collection changed as a result of the call.
	 */
	public boolean removeAll(Collection c) {
		return resync(super.removeAll(c));
	}
	
	/**
	 * Retains only the elements that are contained in the specified collection.
	 * @param c the elements to retain.
	 * @return true if this collection changed as a result of the call.
	 */
	public boolean retainAll(Collection c) {
		return resync(super.retainAll(c));
	}
	
	/**
	 * Rebuilds the set from the list after a bulk removal changed it.
	 * @param changed true if the list changed.
	 * @return changed.
	 */
	private boolean resync(boolean changed) {
		if (changed) {
			set.clear();
			set.addAll(this);
		}
		return changed;
	}
	
	/**
	 * Removes all of the elements from this collection (optional operation).
	 * The collection will be empty after this call returns (unless it
	 * throws an exception).
	 */
	public void clear() {
		super.clear();
		set.clear();
	}
}
