/*
 * Stands in for the JDK 1.1 collections back-port (com.sun.java.util.collections); each type
 * hands on to its java.util namesake.
 */
package com.sun.java.util.collections;

/**
 * A comparator of the back-port; it is a java.util.Comparator.
 */
public interface Comparator extends java.util.Comparator {
}
