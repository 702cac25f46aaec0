package com.cisco.app;

/**
 * Thrown when application fails a license validation.
 *
 */

public class ApplicationLicenseViolationException extends InvalidApplicationException {

  /**
   * Simple constructor.
   */
  public ApplicationLicenseViolationException() {
    // License failures count as invalid applications and can be caught as
    // InvalidApplicationException.
    super();
  }

  /**
   * Complex constructor.
   *
   * @param msg message
   */
  public ApplicationLicenseViolationException(String msg) {
    super(msg);
  }

  /**
   * Complex constructor.
   *
   * @param msg message
   * @param ex target exception
   */
  public ApplicationLicenseViolationException(String msg, Throwable ex) {
    super(msg, ex);
  }

}
