/*
 * Wraps a thread InterruptedException as an application exception, keeping the interruption as its
 * cause.
 */
package com.cisco.app;

/**
 * Application workflow was interrupted.
 *
 */

public class ApplicationInterruptedException extends ApplicationException {

  /**
   * Private, so code outside this class must supply a message and an InterruptedException cause.
   */
  private ApplicationInterruptedException() {
  }

  public ApplicationInterruptedException(String msg, InterruptedException cause) {
    super(msg,cause);
  }

}
