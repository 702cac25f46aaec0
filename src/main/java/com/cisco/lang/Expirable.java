package com.cisco.lang;

/**
 * An object that decides by itself whether it has expired.
 *
 * @see com.cisco.lang.ref.TimedReference
 */
public interface Expirable {
    /**
     * Tests whether this object has expired.
     *
     * @return true if this object has expired; false otherwise.
     */
    public boolean hasExpired();
}
