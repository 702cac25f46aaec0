package com.cisco.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * The ReferenceHashMap class is the base of the auto-cleaning
 * <tt>HashMap</tt> classes: each value is held through a reference
 * made by the subclass, and an entry whose reference has been cleared
 * is no longer part of the map. Cleared references are reaped from the
 * reference queue whenever the map is used.
 * 
 * @see SoftHashMap
 * @see WeakHashMap
 * @see TimedHashMap
 */
abstract class ReferenceHashMap extends HashMap {
	
	/** Stands for a null value, so that a cleared reference is told apart. */
	private static final Object NULL = new Object();
	
	/** The queue on which the references of this map are enqueued once cleared. */
	private transient ReferenceQueue queue = new ReferenceQueue();
	
	/**
	 * Package-private, so only the map classes of this package extend it.
	 */
	ReferenceHashMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}
	
	/**
	 * Returns the reference holding the value of the key; it must be
	 * registered with the queue given and return the key from
	 * {@link #keyOf(Reference)}.
	 */
	abstract Reference newReference(Object key, Object value, ReferenceQueue queue);
	
	/**
	 * Returns the key of a reference made by {@link #newReference}.
	 */
	abstract Object keyOf(Reference ref);
	
	/**
	 * Removes the entries whose references were cleared and enqueued.
	 */
	private void expunge() {
		Reference ref;
		while ((ref = queue.poll()) != null) {
			Object key = keyOf(ref);
			// The key may have been given a new value since.
			if (super.get(key) == ref)
				super.remove(key);
		}
	}
	
	private static Object valueOf(Reference ref) {
		if (ref == null)
			return null;
		Object o = ref.get();
		// A null value is stored as NULL. A cleared reference also gives null here, so a cleared
		// entry reads as absent.
		return (o == NULL) ? null : o;
	}
	
	private static boolean isLive(Reference ref) {
		// A live entry with a null value holds NULL, so it still counts as present.
		return (ref != null) && (ref.get() != null);
	}
	
	public int size() {
		expunge();
		return super.size();
	}
	
	public boolean isEmpty() {
		// Goes through size() so that cleared entries are expunged first.
		return size() == 0;
	}
	
	public Object get(Object key) {
		expunge();
		return valueOf((Reference) super.get(key));
	}
	
	public boolean containsKey(Object key) {
		expunge();
		return isLive((Reference) super.get(key));
	}
	
	public boolean containsValue(Object value) {
		// Scans through entrySet, so cleared entries are skipped; the cost grows with the size of
		// the map.
		for (Iterator i = entrySet().iterator(); i.hasNext();) {
			Object v = ((Map.Entry) i.next()).getValue();
			if (value == null ? v == null : value.equals(v))
				return true;
		}
		return false;
	}
	
	public Object put(Object key, Object value) {
		expunge();
		// null is wrapped as NULL, because a reference to null would look cleared.
		Reference old = (Reference) super.put(key, newReference(key, value == null ? NULL : value, queue));
		// The old value is read before the reference is cleared, or null would be returned.
		Object o = valueOf(old);
		// clear() does not enqueue the reference. If it was already enqueued, expunge ignores it
		// because the table no longer holds it.
		if (old != null)
			old.clear();
		return o;
	}
	
	public void putAll(Map m) {
		for (Iterator i = m.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			put(e.getKey(), e.getValue());
		}
	}
	
	public Object remove(Object key) {
		expunge();
		Reference old = (Reference) super.remove(key);
		Object o = valueOf(old);
		if (old != null)
			old.clear();
		return o;
	}
	
	public void clear() {
		// Clearing the references first; draining the queue afterwards drops the ones that no
		// longer matter.
		for (Iterator i = super.values().iterator(); i.hasNext();)
			((Reference) i.next()).clear();
		super.clear();
		while (queue.poll() != null)
			;
	}
	
	/**
	 * Returns a copy of this map holding the same keys and values
	 * through references of its own.
	 */
	public Object clone() {
		ReferenceHashMap m = (ReferenceHashMap) super.clone();
		// HashMap.clone copies the queue field. Without a new queue, this map would poll the
		// copy's cleared references, and the copy would never expunge them.
		m.queue = new ReferenceQueue();
		// The table copied by HashMap.clone() holds the plain values of
		// this map; it is refilled with references of the copy's own.
		HashMap live = new HashMap();
		// Only live entries are copied, so values cleared meanwhile are left out of the copy.
		for (Iterator i = entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			live.put(e.getKey(), e.getValue());
		}
		// superClear, not clear(): clear() would clear the references the copy still shares with
		// this map.
		m.superClear();
		// putAll goes through put, so each value gets a new reference on the copy's queue.
		m.putAll(live);
		return m;
	}
	
	private void superClear() {
		super.clear();
	}
	
	public Set keySet() {
		return new AbstractSet() {
			public Iterator iterator() {
				final Iterator i = entrySet().iterator();
				return new Iterator() {
					public boolean hasNext() { return i.hasNext(); }
					public Object next() { return ((Map.Entry) i.next()).getKey(); }
					public void remove() { i.remove(); }
				};
			}
			public int size() { return ReferenceHashMap.this.size(); }
			public boolean contains(Object o) { return containsKey(o); }
			public boolean remove(Object o) {
				// Checked first, so a key whose value was cleared gives false.
				if (!containsKey(o))
					return false;
				ReferenceHashMap.this.remove(o);
				return true;
			}
			public void clear() { ReferenceHashMap.this.clear(); }
		};
	}
	
	public Collection values() {
		return new AbstractCollection() {
			public Iterator iterator() {
				final Iterator i = entrySet().iterator();
				return new Iterator() {
					public boolean hasNext() { return i.hasNext(); }
					public Object next() { return ((Map.Entry) i.next()).getValue(); }
					public void remove() { i.remove(); }
				};
			}
			public int size() { return ReferenceHashMap.this.size(); }
			public void clear() { ReferenceHashMap.this.clear(); }
		};
	}
	
	/**
	 * Returns the entries of this map; entries whose references are
	 * cleared while iterating are skipped.
	 */
	public Set entrySet() {
		return new AbstractSet() {
			public Iterator iterator() {
				expunge();
				// The table's own entries hold References, not values.
				return new EntryIterator(ReferenceHashMap.super.entrySet().iterator());
			}
			public int size() { return ReferenceHashMap.this.size(); }
			public void clear() { ReferenceHashMap.this.clear(); }
		};
	}
	
	/**
	 * Iterates over the entries of the table whose values are still held,
	 * keeping a strong reference to the next value until it is returned.
	 */
	private class EntryIterator implements Iterator {
		private final Iterator i;
		private Map.Entry next = null;
		private Object nextValue = null;
		private boolean canRemove = false;
		
		EntryIterator(Iterator i) {
			this.i = i;
		}
		
		public boolean hasNext() {
			while (next == null && i.hasNext()) {
				// A remove() is no longer allowed once the table iterator moved on.
				canRemove = false;
				Map.Entry e = (Map.Entry) i.next();
				Object v = ((Reference) e.getValue()).get();
				if (v != null) {
					next = e;
					// The value is kept strongly so it cannot be cleared between hasNext and next.
					nextValue = v;
				}
			}
			return next != null;
		}
		
		public Object next() {
			if (!hasNext())
				throw new NoSuchElementException();
			final Map.Entry e = next;
			final Object v = (nextValue == NULL) ? null : nextValue;
			next = null;
			nextValue = null;
			canRemove = true;
			return new Map.Entry() {
				private Object value = v;
				public Object getKey() { return e.getKey(); }
				public Object getValue() { return value; }
				public Object setValue(Object value) {
					Object old = this.value;
					this.value = value;
					// The replaced reference is not cleared. If it is enqueued later, expunge
					// ignores it because the table holds the new one.
					e.setValue(newReference(e.getKey(), value == null ? NULL : value, queue));
					return old;
				}
				public boolean equals(Object o) {
					if (!(o instanceof Map.Entry))
						return false;
					Map.Entry that = (Map.Entry) o;
					Object k = getKey();
					return (k == null ? that.getKey() == null : k.equals(that.getKey()))
						&& (value == null ? that.getValue() == null : value.equals(that.getValue()));
				}
				public int hashCode() {
					Object k = getKey();
					return (k == null ? 0 : k.hashCode()) ^ (value == null ? 0 : value.hashCode());
				}
				public String toString() {
					return getKey() + "=" + value;
				}
			};
		}
		
		public void remove() {
			if (!canRemove)
				throw new IllegalStateException();
			i.remove();
			canRemove = false;
		}
	}
}
