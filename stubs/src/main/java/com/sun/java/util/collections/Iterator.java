/*
 * Stands in for the JDK 1.1 collections back-port (com.sun.java.util.collections); each type
 * hands on to its java.util namesake.
 */
package com.sun.java.util.collections;

/**
 * An iterator of the back-port; it is a java.util.Iterator.
 */
public interface Iterator extends java.util.Iterator {
}
