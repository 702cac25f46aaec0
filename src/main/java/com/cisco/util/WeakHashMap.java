package com.cisco.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;

/**
 * The WeakHashMap class is a <tt>HashMap</tt> whose values are held
 * through weak references: once a value is no longer strongly reachable
 * elsewhere its entry leaves the map. Unlike <tt>java.util.WeakHashMap</tt>
 * the keys are held strongly, and the class is a <tt>HashMap</tt>.
 * 
 * @see MultiLevelWeakHashMap
 * @see java.lang.ref.WeakReference
 */
public class WeakHashMap extends ReferenceHashMap {
	
	/**
	 * Constructs an empty WeakHashMap with the specified initial
	 * capacity and load factor.
	 * @param initialCapacity The initial capacity.
	 * @param loadFactor The load factor.
	 */
	public WeakHashMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}
	
	Reference newReference(Object key, Object value, ReferenceQueue queue) {
		// Only the value is weak; the key is held strongly by both the table and the reference.
		return new Ref(key, value, queue);
	}
	
	Object keyOf(Reference ref) {
		return ((Ref) ref).key;
	}
	
	/** A weak reference to a value that knows its key. */
	private static final class Ref extends java.lang.ref.WeakReference {
		private final Object key;
		
		Ref(Object key, Object value, ReferenceQueue queue) {
			super(value, queue);
			// Kept so expunge can find the entry after the value is cleared.
			this.key = key;
		}
	}
}
