package com.cisco.util;

import com.cisco.lang.ref.TimedReference;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;

/**
 * The TimedHashMap class is a <tt>HashMap</tt> whose entries expire:
 * each value is held through a {@link TimedReference}, which is cleared
 * once the timeout has passed since the value was put, and its entry
 * then leaves the map. A value that is {@link com.cisco.lang.Expirable}
 * stays until it reports that it has expired. A timeout of 0 means that
 * entries never expire.
 * 
 * @see MultiLevelTimedHashMap
 */
public class TimedHashMap extends ReferenceHashMap {
	
	/** The timeout (in milliseconds). */
	private final long timeout;
	
	/**
	 * Constructs an empty TimedHashMap with the specified initial
	 * capacity and load factor, and a timeout of ten minutes.
	 * @param initialCapacity The initial capacity.
	 * @param loadFactor The load factor.
	 */
	public TimedHashMap(int initialCapacity, float loadFactor) {
		// 600000 ms is ten minutes.
		this(initialCapacity, loadFactor, 600000L);
	}
	
	/**
	 * Constructs an empty TimedHashMap with the specified initial
	 * capacity, load factor and timeout.
	 * @param initialCapacity The initial capacity.
	 * @param loadFactor The load factor.
	 * @param timeout The timeout (in milliseconds).
	 * @throws IllegalArgumentException If the timeout is negative.
	 */
	public TimedHashMap(int initialCapacity, float loadFactor, long timeout) {
		super(initialCapacity, loadFactor);
		// Checked after super(), which must come first, so a bad capacity or load factor is
		// reported before a bad timeout.
		if (timeout < 0)
			throw new IllegalArgumentException("negative timeout: " + timeout);
		this.timeout = timeout;
	}
	
	Reference newReference(Object key, Object value, ReferenceQueue queue) {
		// Every put, and every setValue through entrySet, makes a new reference. The timing
		// therefore starts again from that moment.
		return new Ref(key, value, timeout, queue);
	}
	
	Object keyOf(Reference ref) {
		return ((Ref) ref).key;
	}
	
	/** A timed reference to a value that knows its key. */
	private static final class Ref extends TimedReference {
		private final Object key;
		
		Ref(Object key, Object value, long timeout, ReferenceQueue queue) {
			super(value, timeout, queue);
			// The key is held strongly, so expunge can find the entry once the value is cleared.
			this.key = key;
		}
	}
}
