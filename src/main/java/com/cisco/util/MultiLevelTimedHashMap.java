package com.cisco.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * A multi-level map backed by TimedHashMap; every level, including nested ones, is built with the
 * same timeout.
 */
public class MultiLevelTimedHashMap extends MultiLevelHashMap
	implements MultiLevelMap, Cloneable, Serializable {
	
	/** The timeout (in milliseconds). */
	private long timeout = 600000L;
	
	/**
	 * Protected constructor.
	 */
	protected MultiLevelTimedHashMap(TimedHashMap map, int initialCapacity, float loadFactor) {
		// This constructor leaves the field at its 600000 ms default (ten minutes), whatever
		// timeout the supplied map itself uses.
		super(map, initialCapacity, loadFactor);
	}
	
	/**
	 * Protected constructor.
	 */
	protected MultiLevelTimedHashMap(TimedHashMap map, int initialCapacity, float loadFactor, long timeout) {
		super(map, initialCapacity, loadFactor);
		// A timeout of zero is accepted; only negative values are rejected.
		if(timeout < 0)
			throw new IllegalArgumentException("negative timeout: " + timeout);
		this.timeout = timeout;
	}
	
	/**
	 * Constructs an empty MultiLevelTimedHashMap with the specified initial
	 * capacity and load factor.
	 * @param initialCapacity The initial capacity.
	 * @param loadFactor The load factor.
	 */
	public MultiLevelTimedHashMap(int initialCapacity, float loadFactor) {
		// The root map gets TimedHashMap's own default timeout, but this object keeps the 600000
		// ms field default, and that default is what newLevel passes to nested levels.
		this(new TimedHashMap(initialCapacity, loadFactor), initialCapacity, loadFactor);
	}
	
	/**
	 * Constructs an empty MultiLevelTimedHashMap with the specified initial
	 * capacity load factor and timeout (in milliseconds).
	 * @param initialCapacity The initial capacity.
	 * @param loadFactor The load factor.
	 * @param timeout the timeout (in milliseconds).
	 */
	public MultiLevelTimedHashMap(int initialCapacity, float loadFactor, long timeout) {
		// The same timeout goes to both the root map and the field, so nested levels match the
		// root.
		this(new TimedHashMap(initialCapacity, loadFactor, timeout), initialCapacity, loadFactor, timeout);
	}
	
	/**
	 * Constructs an empty MultiLevelTimedHashMap with the specified initial
	 * capacity and the default load factor (0.75).
	 * @param initialCapacity The initial capacity
	 */
	public MultiLevelTimedHashMap(int initialCapacity) {
		this(initialCapacity, 0.75F);
	}
	
	/**
	 * Constructs an empty MultiLevelTimedHashMap with the specified initial
	 * capacity, the specified timeout and the default load factor (0.75).
	 * @param initialCapacity The initial capacity
	 * @param timeout the timeout (in milliseconds).
	 */
	public MultiLevelTimedHashMap(int initialCapacity, long timeout) {
		this(initialCapacity, 0.75F, timeout);
	}
	
	/**
	 * Constructs an empty MultiLevelTimedHashMap with the default initial
	 * capacity (101) and the default load factor (0.75).
	 */
	public MultiLevelTimedHashMap() {
		this(101, 0.75F);
	}
	
	/**
	 * Constructs an empty MultiLevelTimedHashMap with the specified timeout,
	 * the default initial capacity (101) and the default load factor (0.75).
	 */
	public MultiLevelTimedHashMap(long timeout) {
		this(101, 0.75F, timeout);
	}
	
	/**
	 * Constructs a single level map with the same mappings as the specified <tt>Map</tt>.
	 * The <tt>MultiLevelTimedHashMap</tt> is created with an initial capacity
	 * sufficient to hold the mappings in the specified <tt>Map</tt> and the
	 * default load factor (0.75).
	 * @param m The map whose mappings are to be placed in this map.
	 * @throws NullPointerException If the specified map is null.
	 */
	public MultiLevelTimedHashMap(Map m) {
		this(Math.max(2 * m.size(), 11), 0.75F);
		putAll(m);
	}
	
	/**
	 * Constructs a single level map with the same mappings as the specified <tt>Map</tt>.
	 * The <tt>MultiLevelTimedHashMap</tt> is created with an initial capacity
	 * sufficient to hold the mappings in the specified <tt>Map</tt>, the
	 * specified timeout and the default load factor (0.75).
	 * @param m The map whose mappings are to be placed in this map.
	 * @throws NullPointerException If the specified map is null.
	 */
	public MultiLevelTimedHashMap(Map m, long timeout) {
		// Capacity is twice the source size with a floor of 11; the timeout check runs before any
		// entries are copied.
		this(Math.max(2 * m.size(), 11), 0.75F, timeout);
		putAll(m);
	}
	
	/**
	 * Constructs a multi-level map with the same mappings as the
	 * specified <tt>MultiLevelMap</tt>. The <tt>MultiLevelTimedHashMap</tt>
	 * is created with an initial capacity sufficient to hold the
	 * mappings in the specified map and the default load factor (0.75).
	 * @param m The multi-level map whose mappings are to be placed in
	 * this map.
	 * @throws NullPointerException If the specified map is null.
	 */
	public MultiLevelTimedHashMap(MultiLevelMap m) {
		this(Math.max(2 * m.size(), 11), 0.75F);
		putAll(m);
	}
	
	/**
	 * Constructs a multi-level map with the same mappings as the
	 * specified <tt>MultiLevelMap</tt>. The <tt>MultiLevelTimedHashMap</tt>
	 * is created with an initial capacity sufficient to hold the
	 * mappings in the specified map, the specified timeout and the
	 * default load factor (0.75).
	 * @param m The multi-level map whose mappings are to be placed in
	 * this map.
	 * @throws NullPointerException If the specified map is null.
	 */
	public MultiLevelTimedHashMap(MultiLevelMap m, long timeout) {
		// Size is the total value count across all levels of the source.
		this(Math.max(2 * m.size(), 11), 0.75F, timeout);
		putAll(m);
	}
	
	/**
	 * Returns a new MultiLevelTimedHashMap. 
	 */
	protected GenericMultiLevelMap newLevel() {
		// The timeout is passed on so every nested level expires entries the same way as its
		// parent.
		return new MultiLevelTimedHashMap(initialCapacity, loadFactor, timeout);
	}
	
	/**
	 * Returns a copy of this map with each level cloned.
	 * The keys and values themselves are not cloned.
	 * @return A clone of this map.
	 */
	public Object clone() {
		MultiLevelTimedHashMap m = (MultiLevelTimedHashMap)super.clone();
		// The iterator is taken over this map's own levels before any of the clone's fields are
		// replaced.
		Iterator i = levels.entrySet().iterator();
		// Don't forget to initialize the new maps.
		m.map = (Map)((TimedHashMap)map).clone();
		// The clone's levels map gets the timeout from this object's field, which can differ from
		// the root map's own timeout.
		m.levels = new TimedHashMap(Math.max(2 * levels.size(), 11), loadFactor, timeout);
		while(i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			// Nested levels are cloned recursively; each one also copies its own timeout field.
			m.levels.put(e.getKey(), ((MultiLevelTimedHashMap)e.getValue()).clone());
		}
		return m;
	}
}
