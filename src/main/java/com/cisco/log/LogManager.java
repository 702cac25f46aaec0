package com.cisco.log;

/**
 * The abstract class which is extended in order to provide
 * a concrete LogManager as the root of the Catalog hierarchy.
 */
public abstract class LogManager {

  /**
   * Updates the Default implementation of the LogManager with the provided
   * LogManager.
   *
   * @param manager the new LogManager
   * 
   * @throws SecurityException if setting the LogManager is restricted
   */
  protected static final void setManager(LogManager manager) throws SecurityException {
    // Delegates to Log, which holds the active manager; any restriction on replacing it, and the
    // SecurityException that results, comes from Log rather than from this class.
    Log.setManager(manager);
  }

 
  /**
   * Gets the Catalog which corresponds to the Log 
   * from the provided LogCatalog, appending any children
   * specified.
   * 
   * @param cat the requested LogCatalog
   */
  public abstract Log getLog(LogCatalog cat);
  
  /**
   * Gets a Catalog which corresponds to the Log 
   * for the specified catalog name and child name.
   * 
   * @param name the name of the requested Catalog
   * 
   * @param child an optional child name or null.
   * If child is non-null, it is appended to name
   * and a child of that LogCatalog is returned
   * 
   * @throws IllegalArgumentException if the provided
   * name is null or zero-length.
   */
  public abstract Log getLog(String name, String child);
  
}
