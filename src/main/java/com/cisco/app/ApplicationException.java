package com.cisco.app;

import com.cisco.wfapi.WFExecutionException;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for all application level exceptions.
 * <p>
 * Each exception carries a simple parameter map that can be used
 * by the application to attach additional information.
 *
 */
public class ApplicationException extends WFExecutionException implements Cloneable {

  // exception parameter key/value map; created on first use
  private Map map = null;

  public ApplicationException() {
    super();
  }

  public ApplicationException(String msg) {
    super(msg);
  }

  public ApplicationException(String msg, Throwable target) {
    super(msg,target);
  }

  /**
   * Retrieve the value of a given exception parameter.
   *
   * @param key parameter key
   *
   * @return value corresponding to a given key, or <code>null</code>
   * if no value is attached to the given key
   */
  public Object get(String key) {
    return map!=null ? map.get(key) : null;
  }

  /**
   * Add an exception parameter.
   *
   * @param key parameter key
   * @param value parameter value
   *
   * @return previous value associated with the specified key, or <code>null</code>
   * if there was no mapping for the key
   *
   * @see #containsKey
   */
  public Object put(String key, Object value) {
    if ( map == null ) {
      // Double-checked creation, so concurrent first puts share one map; the HashMap itself is not
      // synchronized for later puts.
      synchronized ( this ) {
        if ( map == null )
          map = new HashMap(8);
      }
    }
    return map.put(key, value);
  }

  /**
   * Remove an exception parameter.
   *
   * @param key parameter key
   *
   * @return previous value associated with the specified key, or <code>null</code>
   * if there was no mapping for the key
   */
  public Object remove(String key) {
    return map!=null ? map.remove(key) : null;
  }

  /**
   * Does the parameter map contain a given parameter?
   *
   * @param key parameter key
   *
   * @return <code>true</code> if this map contains a parameter for a given key,
   * and <code>false</code> otherwise
   *
   * @see #put
   */
  public boolean containsKey(String key) {
    return map!=null ? map.containsKey(key) : false;
  }

  public Object clone() throws CloneNotSupportedException {
    try {

      ApplicationException ex =
	(ApplicationException)super.clone();

      // the clone starts with no parameters
      ex.map = null;

      return ex;

    } catch ( CloneNotSupportedException e ) {
      // super.clone cannot fail because this class is Cloneable, so a failure here signals an
      // internal error.
      throw new InternalError();
    }
  }

}
