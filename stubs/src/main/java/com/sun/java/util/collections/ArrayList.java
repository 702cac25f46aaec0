/*
 * Stands in for the JDK 1.1 collections back-port (com.sun.java.util.collections); each type
 * hands on to its java.util namesake.
 */
package com.sun.java.util.collections;

/**
 * The back-port ArrayList: a java.util.ArrayList whose iterator is a back-port Iterator.
 */
public class ArrayList extends java.util.ArrayList {

    public ArrayList() {
        super();
    }

    public Iterator iterator() {
        return new IteratorAdapter(super.iterator());
    }
}
