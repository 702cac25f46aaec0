package com.cisco.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Collections class holds the static collection helpers used by the
 * package and its clients: those of <tt>java.util.Collections</tt> and
 * a synchronized wrapper for {@link MultiLevelMap} objects.
 * @see java.util.Collections
 */
public final class Collections {
	
	/**
	 * Only static helpers are held, so no instance is made.
	 */
	private Collections() { }
	
	/**
	 * @see java.util.Collections#unmodifiableMap(Map)
	 */
	public static Map unmodifiableMap(Map m) {
		return java.util.Collections.unmodifiableMap(m);
	}
	
	/**
	 * @see java.util.Collections#synchronizedMap(Map)
	 */
	public static Map synchronizedMap(Map m) {
		return java.util.Collections.synchronizedMap(m);
	}
	
	/**
	 * @see java.util.Collections#synchronizedList(List)
	 */
	public static List synchronizedList(List list) {
		return java.util.Collections.synchronizedList(list);
	}
	
	/**
	 * @see java.util.Collections#enumeration(Collection)
	 */
	public static Enumeration enumeration(Collection c) {
		return java.util.Collections.enumeration(c);
	}
	
	/**
	 * Returns a synchronized (thread-safe) multi-level map backed by the
	 * specified map. The returned map is its own lock: a client iterating
	 * over one of its collection views must synchronize on it.
	 * @param m The multi-level map to be wrapped
	 * @return The synchronized view of the map
	 */
	public static MultiLevelMap synchronizedMultiLevelMap(MultiLevelMap m) {
		// Every call on the result takes the lock of the wrapper, not that of the map given.
		return new SynchronizedMultiLevelMap(m);
	}
	
	/**
	 * Every call is made on the backing map while holding the lock of
	 * the wrapper.
	 */
	private static class SynchronizedMultiLevelMap implements MultiLevelMap, Serializable {
		
		private final MultiLevelMap m;
		
		SynchronizedMultiLevelMap(MultiLevelMap m) {
			// A null map is rejected here, not on the first call made through the wrapper.
			if (m == null)
				throw new NullPointerException();
			this.m = m;
		}
		
		public synchronized int size() { return m.size(); }
		public synchronized boolean isEmpty() { return m.isEmpty(); }
		public synchronized boolean containsKey(Object[] ml) { return m.containsKey(ml); }
		public synchronized boolean containsKey(Object k) { return m.containsKey(k); }
		public synchronized boolean containsKey(Object k1, Object k2) { return m.containsKey(k1, k2); }
		public synchronized boolean containsKey(Object k1, Object k2, Object k3) { return m.containsKey(k1, k2, k3); }
		public synchronized boolean containsValue(Object v) { return m.containsValue(v); }
		public synchronized Object get(Object[] ml) { return m.get(ml); }
		public synchronized Object get(Object k) { return m.get(k); }
		public synchronized Object get(Object k1, Object k2) { return m.get(k1, k2); }
		public synchronized Object get(Object k1, Object k2, Object k3) { return m.get(k1, k2, k3); }
		public synchronized Object put(Object[] ml, Object v) { return m.put(ml, v); }
		public synchronized Object put(Object k, Object v) { return m.put(k, v); }
		public synchronized Object put(Object k1, Object k2, Object v) { return m.put(k1, k2, v); }
		public synchronized Object put(Object k1, Object k2, Object k3, Object v) { return m.put(k1, k2, k3, v); }
		public synchronized Object remove(Object[] ml) { return m.remove(ml); }
		public synchronized Object remove(Object k) { return m.remove(k); }
		public synchronized Object remove(Object k1, Object k2) { return m.remove(k1, k2); }
		public synchronized Object remove(Object k1, Object k2, Object k3) { return m.remove(k1, k2, k3); }
		public synchronized void putAll(Map map) { m.putAll(map); }
		public synchronized void putAll(MultiLevelMap ml) { m.putAll(ml); }
		public synchronized void clear() { m.clear(); }
		/**
		 * The views and nested levels returned are those of the backing map, not wrapped. A caller
		 * using them must hold the lock of the wrapper for the whole use.
		 */
		public synchronized Set keySet() { return m.keySet(); }
		public synchronized Collection values() { return m.values(); }
		public synchronized Set entrySet() { return m.entrySet(); }
		public synchronized Map levelMap() { return m.levelMap(); }
		public synchronized Set subLevelKeySet() { return m.subLevelKeySet(); }
		public synchronized MultiLevelMap subLevelMap(Object[] ml) { return m.subLevelMap(ml); }
		public synchronized MultiLevelMap subLevelMap(Object k) { return m.subLevelMap(k); }
		public synchronized MultiLevelMap subLevelMap(Object k1, Object k2) { return m.subLevelMap(k1, k2); }
		public synchronized MultiLevelMap subLevelMap(Object k1, Object k2, Object k3) { return m.subLevelMap(k1, k2, k3); }
		
		/**
		 * The identity check needs no lock. Only this map's lock is held during the comparison,
		 * not the other map's.
		 */
		public boolean equals(Object o) {
			if (o == this)
				return true;
			// The other map is compared with the backing map, so equality does not depend on
			// either one being wrapped.
			synchronized (this) { return m.equals(o); }
		}
		
		public synchronized int hashCode() { return m.hashCode(); }
		
		public synchronized String toString() { return m.toString(); }
	}
}
