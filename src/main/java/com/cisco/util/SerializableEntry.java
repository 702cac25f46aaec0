package com.cisco.util;

import java.io.Serializable;
import java.util.Map;

/**
 * The SerializableEntry class is a serializable copy of a
 * <tt>Map.Entry</tt>, taken when the entry is read. The copy is not
 * backed by the map, so its value cannot be set.
 * @see SerializableIterator
 * @see SerializableEnumeration
 */
public final class SerializableEntry implements Map.Entry, Serializable {
	
	private final Object key;
	private final Object value;
	
	/**
	 * Copies the key and the value of the entry.
	 * @param e The map entry
	 */
	public SerializableEntry(Map.Entry e) {
		// Key and value are read once; later changes to the map do not show. The copy serializes
		// only if both are serializable.
		this.key = e.getKey();
		this.value = e.getValue();
	}
	
	public Object getKey() {
		return key;
	}
	
	public Object getValue() {
		return value;
	}
	
	public Object setValue(Object value) {
		// Always throws, since a change could not reach the map.
		throw new UnsupportedOperationException("Serializable Entry");
	}
	
	/**
	 * Equal to any <tt>Map.Entry</tt> with an equal key and value, as
	 * the <tt>Map.Entry</tt> contract asks.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Map.Entry))
			return false;
		Map.Entry e = (Map.Entry) o;
		return (key == null ? e.getKey() == null : key.equals(e.getKey()))
			&& (value == null ? e.getValue() == null : value.equals(e.getValue()));
	}
	
	public int hashCode() {
		// Same formula as the Map.Entry contract, so entries equal to those of other maps hash
		// alike.
		return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
	}
	
	public String toString() {
		return key + "=" + value;
	}
}
