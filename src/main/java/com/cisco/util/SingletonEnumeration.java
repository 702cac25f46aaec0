package com.cisco.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
   SingletonEnumeration is an enumeration of a one item collection.
  */
public final class SingletonEnumeration implements Enumeration, Serializable {
  /**
   * The sentinel is a Class object, so a caller can pass in any value, including null, and still
   * have it returned once.
   */
  private static final Object DONE = SingletonEnumeration.singletonEnumerationClass == null ? (SingletonEnumeration.singletonEnumerationClass = classForName("com.cisco.util.SingletonEnumeration")) : SingletonEnumeration.singletonEnumerationClass;

  private Object object;

  private SingletonEnumeration() {
  }

  /**
    Construct a singleton enumeration to a collection of object.
   */
  public SingletonEnumeration(Object object) {
    this.object = object;
  }

  /**
    @return true if there are more objects in the enumeration or false if the enumeration is over.
   */
  public final synchronized boolean hasMoreElements() {
    return object != DONE;
  }

  /**
    @return nextObject in enumeration or throws NoSuchElementException
   */
  public final synchronized Object nextElement() {
    // Synchronized together with hasMoreElements, so two threads cannot both receive the single
    // element.
    if (!hasMoreElements())
      throw new NoSuchElementException("Singleton Enumeration");

    Object o = object;
    object = DONE;
    return o;
  }

  public String toString() {
    if (hasMoreElements()) {
      return "{" + object + "}";
    }
    return "{}";
  }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class singletonEnumerationClass;
}
