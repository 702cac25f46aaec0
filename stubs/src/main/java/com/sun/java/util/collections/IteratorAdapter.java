/*
 * Stands in for the JDK 1.1 collections back-port (com.sun.java.util.collections); each type
 * hands on to its java.util namesake.
 */
package com.sun.java.util.collections;

/**
 * A back-port Iterator over a java.util.Iterator.
 */
final class IteratorAdapter implements Iterator {

    private final java.util.Iterator i;

    IteratorAdapter(java.util.Iterator i) {
        this.i = i;
    }

    public boolean hasNext() {
        return i.hasNext();
    }

    public Object next() {
        return i.next();
    }

    public void remove() {
        i.remove();
    }
}
