/*
 * Stands in for the JDK 1.1 collections back-port (com.sun.java.util.collections); each type
 * hands on to its java.util namesake.
 */
package com.sun.java.util.collections;

/**
 * A set of the back-port; it is a java.util.Set whose iterator is a back-port Iterator.
 */
public interface Set extends java.util.Set {

    Iterator iterator();
}
