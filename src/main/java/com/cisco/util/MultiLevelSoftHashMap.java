package com.cisco.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * The MultiLevelSoftHashMap class uses a SoftHashMap to
 * implement a memory sensitive MultiLevelMap map.
 * 
 * @see SoftHashMap
 */
public class MultiLevelSoftHashMap extends MultiLevelHashMap
	implements MultiLevelMap, Cloneable, Serializable {
	
	/**
	 * Protected constructor.
	 */
	protected MultiLevelSoftHashMap(SoftHashMap map, int initialCapacity, float loadFactor) {
		// The supplied map becomes the root level; the capacity and load factor are kept and
		// reused when nested levels are created.
		super(map, initialCapacity, loadFactor);
	}
	
	/**
	 * Constructs an empty MultiLevelSoftHashMap with the specified initial capacity and
	 * load factor.
	 * @param initialCapacity The initial capacity.
	 * @param loadFactor The load factor.
	 */
	public MultiLevelSoftHashMap(int initialCapacity, float loadFactor) {
		// The root level is a SoftHashMap sized with the same capacity and load factor as this
		// object.
		this(new SoftHashMap(initialCapacity, loadFactor), initialCapacity, loadFactor);
	}
	
	/**
	 * Constructs an empty MultiLevelSoftHashMap with the specified initial
	 * capacity and the default load factor (0.75).
	 * @param initialCapacity The initial capacity
	 */
	public MultiLevelSoftHashMap(int initialCapacity) {
		this(initialCapacity, 0.75F);
	}
	
	/**
	 * Constructs an empty MultiLevelSoftHashMap with the default initial
	 * capacity (101) and the default load factor (0.75).
	 */
	public MultiLevelSoftHashMap() {
		this(101, 0.75F);
	}
	
	/**
	 * Constructs a single level map with the same mappings as the specified <tt>Map</tt>.
	 * The <tt>MultiLevelSoftHashMap</tt> is created with an initial capacity
	 * sufficient to hold the mappings in the specified <tt>Map</tt> and the
	 * default load factor (0.75).
	 * @param m The map whose mappings are to be placed in this map.
	 * @throws NullPointerException If the specified map is null.
	 */
	public MultiLevelSoftHashMap(Map m) {
		// Room for twice the source size with a floor of 11, so a map of 3 entries gets capacity
		// 11 and one of 20 gets 40.
		this(Math.max(2 * m.size(), 11), 0.75F);
		putAll(m);
	}
	
	/**
	 * Constructs a multi-level map with the same mappings as the
	 * specified <tt>MultiLevelMap</tt>. The <tt>MultiLevelSoftHashMap</tt>
	 * is created with an initial capacity sufficient to hold the
	 * mappings in the specified map and the default load factor (0.75).
	 * @param m The multi-level map whose mappings are to be placed in
	 * this map.
	 * @throws NullPointerException If the specified map is null.
	 */
	public MultiLevelSoftHashMap(MultiLevelMap m) {
		// Uses the total value count across all levels to size only the root level.
		this(Math.max(2 * m.size(), 11), 0.75F);
		putAll(m);
	}
	
	/**
	 * Returns a new MultiLevelSoftHashMap. 
	 */
	protected GenericMultiLevelMap newLevel() {
		// Nested levels get the same capacity and load factor as this level, so they share the
		// same soft-reference behaviour.
		return new MultiLevelSoftHashMap(initialCapacity, loadFactor);
	}
	
	/**
	 * Returns a copy of this map with each level cloned.
	 * The keys and values themselves are not cloned.
	 * @return A clone of this map.
	 */
	public Object clone() {
		// super.clone() copies the field references, so the clone would share map and levels with
		// this object until both are replaced below.
		MultiLevelSoftHashMap m = (MultiLevelSoftHashMap)super.clone();
		Iterator i = levels.entrySet().iterator();
		// Don't forget to initialize the new maps.
		m.map = (Map)((SoftHashMap)map).clone();
		m.levels = new SoftHashMap(Math.max(2 * levels.size(), 11), loadFactor);
		while(i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			// Each sub-level is cloned in turn, which recurses down the whole tree; this cast
			// fails if a level of another type was stored.
			m.levels.put(e.getKey(), ((MultiLevelSoftHashMap)e.getValue()).clone());
		}
		return m;
	}
}
