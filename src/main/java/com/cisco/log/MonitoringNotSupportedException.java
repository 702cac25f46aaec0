package com.cisco.log;

/**
 * Thrown when monitoring is not supported.
 */
public class MonitoringNotSupportedException extends java.lang.Exception {

  /**
   * Constructs a MonitoringNotSupportedException with no detail message.
   */
  public MonitoringNotSupportedException() {
    // Neither a message nor a cause is set.
    super();
  }

  /**
   * Constructs a MonitoringNotSupportedException with the specified detail message.
   *
   * @param s String the detail message.
   */
  public MonitoringNotSupportedException(String s) {
    // The message is only stored and returned by getMessage().
    super(s);
  }
  
}
