package com.cisco.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * The SoftHashMap class is a <tt>HashMap</tt> whose values are held
 * through soft references: the garbage collector may clear a value that
 * is not otherwise strongly reachable when memory runs low, and its entry
 * then leaves the map. This makes the map a memory-sensitive cache.
 * 
 * @see MultiLevelSoftHashMap
 * @see java.lang.ref.SoftReference
 */
public class SoftHashMap extends ReferenceHashMap {
	
	/**
	 * Constructs an empty SoftHashMap with the specified initial
	 * capacity and load factor.
	 * @param initialCapacity The initial capacity.
	 * @param loadFactor The load factor.
	 */
	public SoftHashMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}
	
	/**
	 * Constructs an empty SoftHashMap with the specified initial
	 * capacity and the default load factor (0.75).
	 * @param initialCapacity The initial capacity.
	 */
	public SoftHashMap(int initialCapacity) {
		// 0.75 is also the default load factor of HashMap.
		this(initialCapacity, 0.75F);
	}
	
	Reference newReference(Object key, Object value, ReferenceQueue queue) {
		// Registered with the map's queue, so a cleared value leads expunge to its entry.
		return new Ref(key, value, queue);
	}
	
	Object keyOf(Reference ref) {
		return ((Ref) ref).key;
	}
	
	/** A soft reference to a value that knows its key. */
	private static final class Ref extends SoftReference {
		private final Object key;
		
		Ref(Object key, Object value, ReferenceQueue queue) {
			super(value, queue);
			// The key is held strongly, so it is still known after the value is cleared.
			this.key = key;
		}
	}
}
