package com.cisco.resource;

/**
 * This interface defines a contract for objects capable of loading resources
 * from an external source, identified by a <code>resId</code> (resource
 * identifier).
 * 
 */
public interface ResourceLoader 
{ /**
   * Loads a resource identified by the specified identifier <code>resId</code>.
   * @param resId the resource identifier
   * @return a resource identified by the specified identifier
   * @exception ResourceLoadingException if a problem occurred while loading,
   *            and formatting the resource.
   */
  Resource load(String resId) throws ResourceLoadingException;
}
