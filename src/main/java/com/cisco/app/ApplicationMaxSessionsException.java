package com.cisco.app;

/**
 * Thrown when application sessions overflow.
 *
 */

public class ApplicationMaxSessionsException extends ApplicationException {

  /**
   * Simple constructor.
   */
  public ApplicationMaxSessionsException() {
    // Thrown when an invocation would exceed the configured maximum session count.
    super();
  }

  /**
   * Complex constructor.
   *
   * @param msg message
   */
  public ApplicationMaxSessionsException(String msg) {
    super(msg);
  }

  /**
   * Complex constructor.
   *
   * @param msg message
   * @param ex target exception
   */
  public ApplicationMaxSessionsException(String msg, Throwable ex) {
    super(msg, ex);
  }

}
