package com.cisco.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
   SingletonIterator is an iterator of a one item collection.
  */
public final class SingletonIterator implements Iterator, Serializable {
  /**
   * A Class object serves as the end marker; because it cannot collide with ordinary values, null
   * is a valid single element.
   */
  private static final Object DONE = SingletonIterator.singletonIteratorClass == null ? (SingletonIterator.singletonIteratorClass = classForName("com.cisco.util.SingletonIterator")) : SingletonIterator.singletonIteratorClass;

  private Object object;

  private SingletonIterator() {
  }

  /**
    Construct a singleton Iterator to a collection of object.
   */
  public SingletonIterator(Object object) {
    this.object = object;
  }

  /**
    @return true if there are more objects in the iterator or false if the iterator is over.
   */
  public final synchronized boolean hasNext() {
    return object != DONE;
  }

  /**
    @return nextObject in iterator or throws NoSuchElementException
   */
  public final synchronized Object next() {
    // The check and the swap to DONE happen under one lock, so the element is handed out at most
    // once.
    if (!hasNext())
      throw new NoSuchElementException("Singleton Iterator");

    Object o = object;
    object = DONE;
    return o;
  }

  public void remove() {
    throw new UnsupportedOperationException("Singleton Iterator");
  }

  public String toString() {
    if (hasNext()) {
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
    static Class singletonIteratorClass;
}
