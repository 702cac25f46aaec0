package com.cisco.avvid.serviceability.alarm.data;

import java.util.Enumeration;

/**
 * This class defines an abstract data source class that the catalog
 * list can use for data.
 */
public abstract class DataSource {

  /**
   * This method adds a listener which will be notified when there were
   * updates to the catalog.
   *
   * @param DataSourceListener object
   * @return none
   */
  public abstract void addListener(DataSourceListener listener);

  /**
   * This method returns a enumeration of alarm catalog objects.
   *
   * @param none
   * @return Enumeration of alarm catalog objects
   */
  public abstract Enumeration getCatalogElements();

  /**
   * This method removes a listener from this list.
   *
   * @param DataSourceListener
   * @return none
   */
  public abstract void removeListener(DataSourceListener listener);

  /**
   * This method closes any open resources.
   *
   * @param none
   * @return none
   */
  public abstract void close();
}
