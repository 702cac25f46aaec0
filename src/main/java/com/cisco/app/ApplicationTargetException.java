package com.cisco.app;

import com.cisco.wfapi.WFException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * A target application threw an exception during invocation.
 * <p>
 * Message, string form and stack trace are those of the target
 * exception held in the <code>detail</code> field, when present.
 *
 */
public class ApplicationTargetException extends ApplicationException {

  /*
   * No-arg constructor.
   */
  private ApplicationTargetException() {
  }

  /**
   * Complex constructor.
   *
   * @param target target exception
   */
  public ApplicationTargetException(Throwable target) {
    // The message is null; getMessage forwards to the target exception instead.
    super(null,target);
  }

  public Throwable getTargetException() {
    return detail;
  }

  public String getMessage() {
    // Forwards to the target so that callers see the failing application's own message; with no
    // target it uses the base behavior.
    return detail==null ? super.getMessage() : detail.getMessage();
  }

  public String toString() {
    return detail==null ? super.toString() : detail.toString();
  }

  public void printStackTrace() {
    // Prints the target's trace in place of this wrapper's, so the wrapper's own frames are not
    // shown.
    if ( detail == null )
      super.printStackTrace();
    else detail.printStackTrace();
  }

  public void printStackTrace(PrintStream s) {
    if ( detail == null )
      super.printStackTrace(s);
    else detail.printStackTrace(s);
  }

  public void printStackTrace(PrintWriter w) {
    if ( detail == null )
      super.printStackTrace(w);
    else detail.printStackTrace(w);
  }

}
