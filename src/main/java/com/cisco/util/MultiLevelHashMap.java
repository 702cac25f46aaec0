/*
 * Supplies HashMap storage to GenericMultiLevelMap: the constructors build both maps handed to it
 * with the given capacity and load factor, and newLevel makes each nested level a
 * MultiLevelHashMap with the same settings. clone copies the top map and clones every nested level
 * into a new levels map.
 */
package com.cisco.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A {@link com.cisco.util.GenericMultiLevelMap} implementation that
 * makes the underlying maps HashMap objects.
 */
public class MultiLevelHashMap extends GenericMultiLevelMap
	implements MultiLevelMap, Cloneable, Serializable
{
	/*
	 * The capacity and load factor are kept so that new
	 * levels are created with the same settings.
	 */
	protected int initialCapacity;
	protected float loadFactor;

	protected MultiLevelHashMap(HashMap map, int initialCapacity, float loadFactor)
	{
		super(map, new HashMap(initialCapacity, loadFactor));
		// Zero is kept as 1, so levels from newLevel get capacity 1; the two maps built here use
		// the value given.
		this.initialCapacity = initialCapacity == 0? 1 : initialCapacity;
		this.loadFactor = loadFactor;
	}
	
	public MultiLevelHashMap(int initialCapacity, float loadFactor)
	{ this(new HashMap(initialCapacity, loadFactor), initialCapacity, loadFactor); }
	
	public MultiLevelHashMap(int initialCapacity)
	{ this(initialCapacity, 0.75f); }
	
	public MultiLevelHashMap()
	{ this(101, 0.75f); }
	
	/**
	 * Capacity is twice the source size, at least 11: 3 entries give 11, 20 entries give 40.
	 */
	public MultiLevelHashMap(Map m)
	{ this(Math.max(2 * m.size(), 11), 0.75f); putAll(m); }
	
	public MultiLevelHashMap(MultiLevelMap m)
	{ this(Math.max(2 * m.size(), 11), 0.75f); putAll(m); }

	protected GenericMultiLevelMap newLevel()
	{
		return new MultiLevelHashMap(initialCapacity, loadFactor);
	}
	
	public Object clone()
	{
		try {
			MultiLevelHashMap m = (MultiLevelHashMap)super.clone();
			Iterator i = levels.entrySet().iterator();
			m.map = (Map)((HashMap)map).clone();
			m.levels = new HashMap(Math.max(2 * levels.size(), 11), loadFactor);
			
			while (i.hasNext())
			{
				Map.Entry e = (Map.Entry)i.next();
				m.levels.put(e.getKey(), ((MultiLevelHashMap)e.getValue()).clone());
			}
			
			return m;
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
