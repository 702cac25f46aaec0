package com.cisco.wfapi.subsystem;

import com.cisco.wfapi.WFException;

/**
 * An extension of WfException that represents a subsystem exception.
 * 
 */
public class WFSubsystemException extends WFException {

  /**
   * Constructs a new WFSubsystemException instance without a message.
   */
  public WFSubsystemException() {
    // This can be thrown from init or initInvoking to report that setup failed.
    super();
  }

  /**
   * Constructs a new WFSubsystemException instance with the given message.
   *
   * @param message the message.
   */
  public WFSubsystemException( String message ) {
    super( message );
  }

  /**
   * Constructs a new WFSubsystemException instance with the specified detail message and cause.
   *
   * @param message the message.
   * @param cause the cause.
   */
  public WFSubsystemException( String message, Throwable cause ) {
    // The cause is kept so the underlying failure can still be reached.
    super( message, cause );
  }


}
