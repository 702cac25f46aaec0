package com.cisco.session;

import java.util.Iterator;

/**
 * Keys are Strings; the values' kinds are up to the implementation.
 */
public interface SessionContext{
    Object get(String key);

    Object put(String key, Object value);

    Object remove(String key);

    boolean containsKey(String key);

    boolean isEmpty();

    /**
     * Returns a read-only iterator on the keys of this session context.
     * @return a read-only iterator on the keys of this session context.
     */
    Iterator keys();

    /**
     * Returns a read-only iterator on the key-value pairs of this session context.
     * @return a read-only iterator on the key-value pairs of this session context.
     */
    Iterator iterator();

    /**
     * Element type of the iterator returned by iterator().
     */
    interface Entry{
        String getKey();

        Object getValue();
    }
}
