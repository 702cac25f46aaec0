package com.cisco.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The GenericMultiLevelMap class implements a {@link MultiLevelMap} with
 * two maps per level: <tt>map</tt> holds the values of the level, and
 * <tt>levels</tt> holds the nested levels by their key. A value under a
 * key of n elements is kept in the level reached through the first n-1
 * elements, under the last one; the nested levels are created by
 * {@link #newLevel()} when a value is put, and dropped once empty.
 * <P>
 * Subclasses choose the kind of maps used.
 * @see MultiLevelHashMap
 */
public abstract class GenericMultiLevelMap extends AbstractMultiLevelMap
	implements MultiLevelMap, Serializable
{
	/** The values of this level. */
	protected Map map;
	
	/** The nested levels (GenericMultiLevelMap objects) by their key. */
	protected Map levels;
	
	protected GenericMultiLevelMap(Map map, Map levels)
	{
		this.map = map;
		this.levels = levels;
	}
	
	/**
	 * Returns a new empty level of the kind of this map.
	 */
	protected abstract GenericMultiLevelMap newLevel();
	
	/**
	 * Returns the level holding the values of the multi-level key, or
	 * null if there is none; when <tt>create</tt> is set the missing
	 * levels are created.
	 */
	private GenericMultiLevelMap level(Object[] ml, boolean create)
	{
		GenericMultiLevelMap m = this;
		// Only the first n-1 elements are walked. For {a, b, c}, this reaches level a, then its
		// level b; the value sits in b's map under c.
		for (int i = 0; i < ml.length - 1; i++) {
			GenericMultiLevelMap next = (GenericMultiLevelMap) m.levels.get(ml[i]);
			if (next == null) {
				if (!create)
					return null;
				// Levels are created only when create is set, which only put does, so lookups
				// never add levels.
				next = newLevel();
				m.levels.put(ml[i], next);
			}
			m = next;
		}
		return m;
	}
	
	public int size()
	{
		// The size counts the values of this level and of every nested level, so it can exceed
		// keySet().size().
		int size = map.size();
		for (Iterator i = levels.values().iterator(); i.hasNext();)
			size += ((MultiLevelMap) i.next()).size();
		return size;
	}
	
	public boolean containsKey(Object[] ml)
	{
		// An empty key holds nothing: containsKey gives false, get and remove give null, and put
		// throws.
		if (ml.length == 0)
			return false;
		GenericMultiLevelMap m = level(ml, false);
		return (m != null) && m.map.containsKey(ml[ml.length - 1]);
	}
	
	public boolean containsValue(Object v)
	{
		if (map.containsValue(v))
			return true;
		for (Iterator i = levels.values().iterator(); i.hasNext();)
			if (((MultiLevelMap) i.next()).containsValue(v))
				return true;
		return false;
	}
	
	public Object get(Object[] ml)
	{
		if (ml.length == 0)
			return null;
		GenericMultiLevelMap m = level(ml, false);
		return (m != null) ? m.map.get(ml[ml.length - 1]) : null;
	}
	
	/**
	 * @throws IllegalArgumentException If the key has no element.
	 */
	public Object put(Object[] ml, Object value)
	{
		if (ml.length == 0)
			throw new IllegalArgumentException("empty multi-level key");
		// Missing levels on the path are created before the value is stored.
		return level(ml, true).map.put(ml[ml.length - 1], value);
	}
	
	/**
	 * Removes the value of the multi-level key; the levels left empty
	 * on its path are removed too.
	 */
	public Object remove(Object[] ml)
	{
		if (ml.length == 0)
			return null;
		return remove(ml, 0);
	}
	
	private Object remove(Object[] ml, int index)
	{
		if (index == ml.length - 1)
			return map.remove(ml[index]);
		GenericMultiLevelMap next = (GenericMultiLevelMap) levels.get(ml[index]);
		if (next == null)
			return null;
		Object old = next.remove(ml, index + 1);
		// A level emptied by the removal is dropped, so subLevelKeySet lists no empty levels.
		if (next.isEmpty())
			levels.remove(ml[index]);
		return old;
	}
	
	public void clear()
	{
		map.clear();
		levels.clear();
	}
	
	/**
	 * The key set holds the keys of this level only, not those of nested levels.
	 */
	public Set keySet()
	{
		return map.keySet();
	}
	
	public Collection values()
	{
		return map.values();
	}
	
	public Set entrySet()
	{
		return map.entrySet();
	}
	
	public Map levelMap()
	{
		return map;
	}
	
	public Set subLevelKeySet()
	{
		return levels.keySet();
	}
	
	/**
	 * Returns the nested level reached through all the elements of the
	 * key, or null if there is none.
	 */
	public MultiLevelMap subLevelMap(Object[] ml)
	{
		// An empty key returns this map itself.
		MultiLevelMap m = this;
		for (int i = 0; i < ml.length && m != null; i++)
			m = (MultiLevelMap) ((GenericMultiLevelMap) m).levels.get(ml[i]);
		return m;
	}
}
