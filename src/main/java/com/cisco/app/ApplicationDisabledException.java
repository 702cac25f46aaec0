package com.cisco.app;

/**
 * Thrown when the application is disabled.
 *
 */

public class ApplicationDisabledException extends ApplicationException {

  /**
   * Simple constructor.
   */
  public ApplicationDisabledException() {
    // Thrown when a disabled application is invoked; carries no message.
    super();
  }

  /**
   * Complex constructor.
   *
   * @param msg message
   */
  public ApplicationDisabledException(String msg) {
    super(msg);
  }

  /**
   * Complex constructor.
   *
   * @param msg message
   * @param ex target exception
   */
  public ApplicationDisabledException(String msg, Throwable ex) {
    super(msg, ex);
  }

}
