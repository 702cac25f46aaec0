package com.cisco.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * The MultiLevelWeakHashMap class uses a WeakHashMap to
 * implement an auto-cleaning MultiLevelMap map.
 * 
 * @see WeakHashMap
 * @see SoftHashMap
 */
public class MultiLevelWeakHashMap extends MultiLevelHashMap
	implements MultiLevelMap, Cloneable, Serializable {
	
	/**
	 * Protected constructor.
	 * @param map The root level map.
	 */
	protected MultiLevelWeakHashMap(WeakHashMap map, int initialCapacity, float loadFactor) {
		// The root level is a WeakHashMap built from the same capacity and load factor that nested
		// levels later reuse.
		super(map, initialCapacity, loadFactor);
	}
	
	/**
	 * Constructs an empty MultiLevelWeakHashMap with the specified
	 * initial capacity and load factor.
	 * @param initialCapacity The initial capacity.
	 * @param loadFactor The load factor.
	 */
	public MultiLevelWeakHashMap(int initialCapacity, float loadFactor) {
		this(new WeakHashMap(initialCapacity, loadFactor), initialCapacity, loadFactor);
	}
	
	/**
	 * Constructs an empty MultiLevelWeakHashMap with the specified
	 * initial capacity and the default load factor (0.75).
	 * @param initialCapacity The initial capacity
	 */
	public MultiLevelWeakHashMap(int initialCapacity) {
		this(initialCapacity, 0.75F);
	}
	
	/**
	 * Constructs an empty MultiLevelWeakHashMap with the default
	 * initial capacity (101) and the default load factor (0.75).
	 */
	public MultiLevelWeakHashMap() {
		this(101, 0.75F);
	}
	
	/**
	 * Constructs a single level map with the same mappings as
	 * the specified <tt>Map</tt>.  The <tt>MultiLevelWeakHashMap</tt>
	 * is created with an initial capacity sufficient to hold the
	 * mappings in the specified <tt>Map</tt> and the default
	 * load factor (0.75).
	 * @param m The map whose mappings are to be placed in this map.
	 * @throws NullPointerException If the specified map is null.
	 */
	public MultiLevelWeakHashMap(Map m) {
		// Capacity is twice the source size with a floor of 11; for example, 10 entries give
		// capacity 20.
		this(Math.max(2 * m.size(), 11), 0.75F);
		putAll(m);
	}
	
	/**
	 * Constructs a multi-level map with the same mappings as the
	 * specified <tt>MultiLevelMap</tt>. The <tt>MultiLevelWeakHashMap</tt>
	 * is created with an initial capacity sufficient to hold the
	 * mapping in teh specified map and the default load factor (0.75).
	 * @param m The multi-level map whose mapping are to be placed in this
	 * map.
	 * @throws NullPointerException If the specified map is null.
	 */
	public MultiLevelWeakHashMap(MultiLevelMap m) {
		this(Math.max(2 * m.size(), 11), 0.75F);
		putAll(m);
	}
	
	/**
	 * Returns a new MultiLevelWeakHashMap. 
	 */
	protected GenericMultiLevelMap newLevel() {
		// Nested levels are WeakHashMaps built with the same capacity and load factor as this
		// level.
		return new MultiLevelWeakHashMap(initialCapacity, loadFactor);
	}
	
	/**
	 * Returns a copy of this map with each level cloned.
	 * The keys and values themselves are not cloned.
	 * @return A clone of this map.
	 */
	public Object clone() {
		// After super.clone() the clone still shares map and levels with this object, so both are
		// reassigned below.
		MultiLevelWeakHashMap m = (MultiLevelWeakHashMap)super.clone();
		Iterator i = levels.entrySet().iterator();
		// Don't forget to initialize the new maps.
		m.map = (Map)((WeakHashMap)map).clone();
		m.levels = new WeakHashMap(Math.max(2 * levels.size(), 11), loadFactor);
		while(i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			// Each sub-level is cloned recursively; the cast requires every stored level to be a
			// MultiLevelWeakHashMap.
			m.levels.put(e.getKey(), ((MultiLevelWeakHashMap)e.getValue()).clone());
		}
		return m;
	}
}
