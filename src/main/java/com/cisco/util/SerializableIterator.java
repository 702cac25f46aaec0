/*
 * Makes an iterator serializable. A source that is already Serializable is kept as is; otherwise
 * its remaining elements are copied into an array, with Map.Entry elements replaced by
 * SerializableEntry copies. remove is not supported.
 */
package com.cisco.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class SerializableIterator implements Iterator, Serializable {
  private Iterator i;

  private SerializableIterator() {
  }

  public SerializableIterator(Iterator i) {
      if (i == null)
          throw new NullPointerException();

      if (i instanceof Serializable) {
          // The source is shared, not copied, so advancing either one advances both.
          this.i = i;
      } else if (i != null && i.hasNext()) {
          ArrayList objects = new ArrayList();
          // Copying consumes the source, leaving the caller's iterator exhausted.
          while(i.hasNext()) {
              Object o = i.next();
              if (o instanceof Map.Entry)
                  o = new SerializableEntry((Map.Entry)o);
              objects.add(o);
          }
          this.i = new ArrayIterator(objects.toArray());
      } else {
          this.i = EmptyIterator.iterator;
      }
  }

  public boolean hasNext() {
      return i.hasNext();
  }

  public Object next() {
      try {
          return i.next();
      } catch(NoSuchElementException e) {
          throw new NoSuchElementException("Serializable Iterator");
      }
  }

  public void remove() {
      throw new UnsupportedOperationException("Serializable Iterator");
  }

  public String toString() {
      return i.toString();
  }
}
