package com.cisco.log;

/**
 * Defines a public interface which a class which
 * registers itself as an <em>Observer</em> 
 * of Log messages implement.
 */
public interface LogObserver {
  
  /**
   * A callback method called by all message-windowed AbstractRequests
   * on <em>all</em> parent Loggers (if any exist).
   * In the case of a request on a Logger
   * which does <em>not</em> have window, <code>update()</code> is
   * called immediately after the request is processed.
   * In the case of a Logged message on a Logger
   * which <em>does</em> have an open window, 
   * <code>update()</code> is called
   * as the response is generated when the window is
   * closed.
   * It is important that implementations of this method
   * <b>not</b> perform long duration operations, as it is likely
   * that this method will be called from a shared thread.
   * 
   * @param catalog The Absract Catalog
   * from which the notification emminated.
   */
  public void update(Log catalog);
  
  /**
   * A callback method used for handling failures in the
   * AbstractRequest processing loop.
   * 
   * @param catalog The AbstractCatalog from which
   * a Request was being processed at the time of the failure (if any)
   */
  public void failure(Log catalog); 
}
