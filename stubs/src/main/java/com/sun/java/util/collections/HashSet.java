/*
 * Stands in for the JDK 1.1 collections back-port (com.sun.java.util.collections); each type
 * hands on to its java.util namesake.
 */
package com.sun.java.util.collections;

/**
 * The back-port HashSet: a java.util.HashSet whose iterator is a back-port Iterator.
 */
public class HashSet extends java.util.HashSet implements Set {

    public HashSet() {
        super();
    }

    public Iterator iterator() {
        return new IteratorAdapter(super.iterator());
    }
}
