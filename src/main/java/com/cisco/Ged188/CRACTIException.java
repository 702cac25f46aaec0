package com.cisco.Ged188;

/**
 * Base class of the CRA CTI protocol exceptions. It is a checked exception apart from
 * <code>IOException</code>, so a reader can tell a bad message from a failed connection.
 */
public class CRACTIException extends Exception {

  public CRACTIException() {
    super();
  }

  public CRACTIException(String msg) {
    super(msg);
  }

  /**
   * Keeps the cause, so a wrapped failure still shows its original stack trace.
   */
  public CRACTIException(String msg,
                         Throwable ex) {
    super(msg, ex);
  }
}
