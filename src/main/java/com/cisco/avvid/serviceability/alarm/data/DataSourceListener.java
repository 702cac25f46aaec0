package com.cisco.avvid.serviceability.alarm.data;

import java.util.EventListener;

/**
 * DataSource call this interface when the data chages.
 */
public interface DataSourceListener extends EventListener {

  /**
   * Data source calls this method when the data changes.
   *
   * @param Object data that changed
   * @return none
   */
  public void notifyListener(Object o);
}
