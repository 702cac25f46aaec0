package com.cisco.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The MultiLevelMap interface is an extension of the Java 2
 * Map interface.
 * <P>
 * In addition to the functionality already supplied by the
 * Map interface this interface adds support for centralized
 * multi-level (nested) hash maps. While it is possible to
 * manually create nested maps or other multi-level structures
 * with the Java 2 <TT>Map</TT> the interface does not directly
 * support "get(KEY1, KEY2)" method extensions.
 * <P>
 * The centralized structure avoids the requirement to manually
 * create nested levels where not needed.
 * @see Map
 */
public interface MultiLevelMap {
	
	/**
	 * Returns the total number of values in this map.
	 * <P>
	 * <I>This is the total number of entries independent
	 * of the number of levels.</I>
	 * @return the number of values in this map
	 */
	public int size();
	
	/**
	 * Returns true if there are no values in this map.
	 * @return True if there are no values in this map.
	 */
	public boolean isEmpty();
	
	/**
	 * Returns true if the multi-level key exists anywhere in this
	 * level tree. Implementations are required to test for and
	 * isolate 'null' key elements.
	 * @param ml The multiple level key
	 * @return True if the key was located.
	 */
	public boolean containsKey(Object[] ml);
	
	/**
	 * Returns true if the key exists in this map. Implementations
	 * are required to test for and isolate 'null' key elements.
	 * @param k The lookup key
	 * @return True if the key was located.
	 */
	public boolean containsKey(Object k);
	
	/**
	 * Returns true if the key pair exists in this map. Implementations
	 * are required to test for and isolate 'null' key elements.
	 * @param k1 The lookup key 1
	 * @param k2 The lookup key 2
	 * @return True if the key was located.
	 */
	public boolean containsKey(Object k1, Object k2);
	
	/**
	 * Returns true if the key triplet exists in this map. Implementations
	 * are required to test for and isolate 'null' key elements.
	 * @param k1 The lookup key 1
	 * @param k2 The lookup key 2
	 * @param k3 The lookup key 3
	 * @return True if the key was located.
	 */
	public boolean containsKey(Object k1, Object k2, Object k3);
	
	/**
	 * Returns true if the value is contained anywhere in this map.
	 * @param v The value in question
	 * @return True if this value exists anywhere within this multi-level structure
	 */
	public boolean containsValue(Object v);
	
	/**
	 * Looks up the value stored under the full multi-level key, one element per level.
	 */
	public Object get(Object[] ml);
	
    /**
     * Single-key form of the lookup, reading the top level only.
     */
    public Object get(Object k);
    
	/**
	 * Two-key form of the lookup: the first key selects a sub-level and the second key is looked
	 * up within it.
	 */
	public Object get(Object k, Object key);
	
	/**
	 * Three-key form of the lookup, descending two levels before reading the value.
	 */
	public Object get(Object k, Object k2, Object k3);
	
	/**
	 * Stores the value under the full multi-level key; the last element keys the value and the
	 * earlier ones name the levels.
	 */
	public Object put(Object[] ml, Object value);
	
    /**
     * Single-level put; here the second argument is the value.
     */
    public Object put(Object k, Object v);
    
	/**
	 * Here the last argument is the value and the earlier ones are the keys, so k and v1 form a
	 * two-element key.
	 */
	public Object put(Object k, Object v1, Object v2);
	    
	/**
	 * Here v3 is the value and k, v1, v2 form a three-element key.
	 */
	public Object put(Object k, Object v1, Object v2, Object v3);
	
	/**
	 * Removes the value stored under the full multi-level key and returns it.
	 */
	public Object remove(Object[] ml);
	
	public Object remove(Object k);
	
	public Object remove(Object k1, Object k2);
	
	public Object remove(Object k1, Object k2, Object k3);
	
	/**
	 * Copies every mapping of a plain Map into the top level.
	 */
	public void putAll(Map map);
	
	/**
	 * Copies every mapping of another multi-level map, keeping its level structure.
	 */
	public void putAll(MultiLevelMap ml);
	
	public void clear();
	
	/**
	 * Returns the keys of the top level.
	 */
	public Set keySet();
	
	/**
	 * Returns the values of the top level.
	 */
	public Collection values();
	
	/**
	 * Returns the entries of the top level.
	 */
	public Set entrySet();
	
	/**
	 * Returns the map that holds the values of this level.
	 */
	public Map levelMap();
	
	/**
	 * Returns the keys that lead to nested levels.
	 */
	public Set subLevelKeySet();
	
	/**
	 * @throws ClassCastException if the specified
	 * 		  object is not a <code>MultiLevelMap</code>
	 * 		  at any level.
	 */
	public MultiLevelMap subLevelMap(Object[] ml);
	
	/**
	 * @throws ClassCastException if the specified
	 * 		  object is not a <code>MultiLevelMap</code>
	 * 		  at any level.
	 */
	public MultiLevelMap subLevelMap(Object k);
	
	/**
	 * @throws ClassCastException if the specified
	 * 		  object is not a <code>MultiLevelMap</code>
	 * 		  at any level.
	 */
	public MultiLevelMap subLevelMap(Object k1, Object k2);
	
	/**
	 * @throws ClassCastException if the specified
	 * 		  object is not a <code>MultiLevelMap</code>
	 * 		  at any level.
	 */
	public MultiLevelMap subLevelMap(Object k1, Object k2, Object k3);
	
	/**
	 * Equal maps must also return the same hashCode, so change both methods together.
	 */
	public boolean equals(Object that);
	
	public int hashCode();
	
	/**
	 * The <tt>Entry</tt> interface allows the Hash Map Iterators to 
	 * set multi-level key values in addition to 'values'.
	 */
    public static interface Entry {
    	
    	/**
    	 * The <code>Entry</code> key element for the multi-level hash map
    	 * entry.
    	 * @return The <code>Entry</code> key
    	 */
    	public Object[] getKey();
    	
    	/**
    	 * The <code>Entry</code> value element for the multi-level hash map
    	 * entry.
    	 * @return The <code>Entry</code> value
    	 */
        public Object getValue();
        
        /**
         * Modifies the value associated with this <code>Entry</code>.
         * <P>
         * Because the associated key values act as the 'basket' label
         * the key values cannot be modified through this mechanism.
         * @param value The new <code>Entry</code> value
         * @return The old <code>Entry</code> value
         */
        public Object setValue(Object value);
        
        /**
         * Compares the specified object with this <code>Entry</code> for
         * equality. Returns <tt>true</tt> if the given object is also a
         * <tt>MultiLevelMap.Entry</tt> and the two entries represent the
         * same mapping.
         * @param entry The specified <tt>Entry</tt>
         * @return <tt>true</tt> if the specified object is equal to this <tt>Entry</tt>
         */
        public boolean equals(Object entry);
        
        /**
         * Returns the hash code value for this <code>Entry</code>.
         * @return The hash code value for this <tt>Entry</tt>
         */
        public int hashCode();
    }
}
