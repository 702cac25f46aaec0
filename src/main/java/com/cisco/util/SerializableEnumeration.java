package com.cisco.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.NoSuchElementException;

/**
   SerializeableEnumeration is a serializeable implementation of a enumeration which collects the source into a serializable list.
  */
public final class SerializableEnumeration implements Enumeration, Serializable {
  private Enumeration enum_;

  private SerializableEnumeration() {
  }
  
  /**
    Construct a SerializeableEnumeration from a source Enumeration.
   */
  public SerializableEnumeration(Enumeration enum_) {
    // A null source throws at once instead of failing later when the enumeration is used.
    if (enum_ == null)
      throw new NullPointerException();
    
    // A source that is already serializable is kept as it is. Any other source is drained
    // immediately, so it is used up once this constructor returns.
    if (enum_ instanceof Serializable) {
      this.enum_ = enum_;
    } else if (enum_ != null && enum_.hasMoreElements()) {
      ArrayList objects = new ArrayList();
      while(enum_.hasMoreElements()) {
        Object o = enum_.nextElement();
        // Map entries are copied, since the entries of a map are usually not serializable.
        if (o instanceof Map.Entry)
          o = new SerializableEntry((Map.Entry) o);
        objects.add(o);
      }
      this.enum_ = new ArrayEnumeration(objects.toArray());
    } else {
      this.enum_ = EmptyEnumerator.enumeration;
    }
  }

  /**
    @return true if there are more objects in the enumeration or false if the enumeration is over.
   */
  public final boolean hasMoreElements() {
    return enum_.hasMoreElements();
  }

  /**
    @return Next object in enumeration or throws NoSuchElementException
   */
  public final Object nextElement() {
    try {
      return enum_.nextElement();
    } catch(NoSuchElementException e) {
      throw new NoSuchElementException("Serializable Enumeration");
    }
  }

  public String toString() {
    return enum_.toString();
  }
}
