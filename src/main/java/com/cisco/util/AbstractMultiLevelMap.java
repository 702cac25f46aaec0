package com.cisco.util;

import java.util.Iterator;
import java.util.Map;

/**
 * The AbstractMultiLevelMap class implements the one, two and three key
 * forms of the {@link MultiLevelMap} methods through their multi-level
 * key (<tt>Object[]</tt>) forms, and the methods that follow from the
 * others. A subclass supplies the multi-level key forms and the views.
 * @see GenericMultiLevelMap
 */
public abstract class AbstractMultiLevelMap implements MultiLevelMap {
	
	protected AbstractMultiLevelMap() { }
	
	public boolean isEmpty() {
		// Emptiness follows from size alone.
		return size() == 0;
	}
	
	/**
	 * The one, two and three key forms wrap their keys into a path array, outermost key first.
	 */
	public boolean containsKey(Object k) {
		return containsKey(new Object[] { k });
	}
	
	public boolean containsKey(Object k1, Object k2) {
		return containsKey(new Object[] { k1, k2 });
	}
	
	public boolean containsKey(Object k1, Object k2, Object k3) {
		return containsKey(new Object[] { k1, k2, k3 });
	}
	
	public Object get(Object k) {
		return get(new Object[] { k });
	}
	
	public Object get(Object k1, Object k2) {
		return get(new Object[] { k1, k2 });
	}
	
	public Object get(Object k1, Object k2, Object k3) {
		return get(new Object[] { k1, k2, k3 });
	}
	
	public Object put(Object k, Object v) {
		return put(new Object[] { k }, v);
	}
	
	public Object put(Object k1, Object k2, Object v) {
		return put(new Object[] { k1, k2 }, v);
	}
	
	public Object put(Object k1, Object k2, Object k3, Object v) {
		return put(new Object[] { k1, k2, k3 }, v);
	}
	
	public Object remove(Object k) {
		return remove(new Object[] { k });
	}
	
	public Object remove(Object k1, Object k2) {
		return remove(new Object[] { k1, k2 });
	}
	
	public Object remove(Object k1, Object k2, Object k3) {
		return remove(new Object[] { k1, k2, k3 });
	}
	
	/**
	 * Puts each mapping of the map into the top level.
	 */
	public void putAll(Map map) {
		for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			// put(Object, Object) is the one-key form, so every entry lands in the top level.
			put(e.getKey(), e.getValue());
		}
	}
	
	/**
	 * Puts each mapping of the multi-level map, at every level, under
	 * the same multi-level key.
	 */
	public void putAll(MultiLevelMap ml) {
		putAll(new Object[0], ml);
	}
	
	/**
	 * Top-level entries go under the prefix plus their key; then each sub-level is recursed into
	 * with its key appended. For example, key a under sub-level x is put at {x, a}. Existing
	 * values are overwritten.
	 */
	private void putAll(Object[] prefix, MultiLevelMap ml) {
		for (Iterator i = ml.levelMap().entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			put(append(prefix, e.getKey()), e.getValue());
		}
		for (Iterator i = ml.subLevelKeySet().iterator(); i.hasNext();) {
			Object k = i.next();
			putAll(append(prefix, k), ml.subLevelMap(k));
		}
	}
	
	private static Object[] append(Object[] prefix, Object k) {
		// A new array is built each time, so a prefix shared by sibling calls is never changed.
		Object[] ml = new Object[prefix.length + 1];
		System.arraycopy(prefix, 0, ml, 0, prefix.length);
		ml[prefix.length] = k;
		return ml;
	}
	
	public MultiLevelMap subLevelMap(Object k) {
		return subLevelMap(new Object[] { k });
	}
	
	public MultiLevelMap subLevelMap(Object k1, Object k2) {
		return subLevelMap(new Object[] { k1, k2 });
	}
	
	public MultiLevelMap subLevelMap(Object k1, Object k2, Object k3) {
		return subLevelMap(new Object[] { k1, k2, k3 });
	}
	
	/**
	 * Two multi-level maps are equal when their top levels are equal and
	 * they have equal sub-levels under the same keys.
	 */
	public boolean equals(Object that) {
		if (that == this)
			return true;
		if (!(that instanceof MultiLevelMap))
			return false;
		MultiLevelMap m = (MultiLevelMap) that;
		// The key sets are compared first, so m is only asked for sub-levels it has.
		if (!levelMap().equals(m.levelMap()) || !subLevelKeySet().equals(m.subLevelKeySet()))
			return false;
		for (Iterator i = subLevelKeySet().iterator(); i.hasNext();) {
			Object k = i.next();
			if (!subLevelMap(k).equals(m.subLevelMap(k)))
				return false;
		}
		return true;
	}
	
	/**
	 * The hash code of the top level plus, for each sub-level, the hash
	 * code of its key exclusive-or the hash code of the sub-level.
	 */
	public int hashCode() {
		int h = levelMap().hashCode();
		for (Iterator i = subLevelKeySet().iterator(); i.hasNext();) {
			Object k = i.next();
			// Each key is mixed into its sub-level's hash, so moving a sub-level under another key
			// changes the result. The sum does not depend on iteration order. A null key counts as
			// 0.
			h += (k == null ? 0 : k.hashCode()) ^ subLevelMap(k).hashCode();
		}
		return h;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// For example, {a=1} x->{b=2}.
		sb.append(levelMap());
		for (Iterator i = subLevelKeySet().iterator(); i.hasNext();) {
			Object k = i.next();
			sb.append(' ').append(k).append("->").append(subLevelMap(k));
		}
		return sb.toString();
	}
}
