package com.cisco.app;

/**
 * Thrown when the application cannot be found.
 *
 */

public class ApplicationNotFoundException extends ApplicationException {

  /**
   * Simple constructor.
   */
  public ApplicationNotFoundException() {
    super();
  }

  /**
   * Complex constructor.
   *
   * @param msg message
   */
  public ApplicationNotFoundException(String msg) {
    // Thrown for an unknown application name, for example from getApplication(String).
    super(msg);
  }

  /**
   * Complex constructor.
   *
   * @param msg message
   * @param ex target exception
   */
  public ApplicationNotFoundException(String msg, Throwable ex) {
    super(msg, ex);
  }

}
