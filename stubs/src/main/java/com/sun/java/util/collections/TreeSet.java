/*
 * Stands in for the JDK 1.1 collections back-port (com.sun.java.util.collections); each type
 * hands on to its java.util namesake.
 */
package com.sun.java.util.collections;

/**
 * The back-port TreeSet: a java.util.TreeSet whose iterator is a back-port Iterator.
 */
public class TreeSet extends java.util.TreeSet implements Set {

    public TreeSet(Comparator c) {
        super(c);
    }

    public Iterator iterator() {
        return new IteratorAdapter(super.iterator());
    }
}
