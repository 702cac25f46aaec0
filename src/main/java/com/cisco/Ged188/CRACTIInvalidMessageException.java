/*
 * Exception for a message whose content fails validation, carrying an invoke ID and a numeric
 * error code alongside the usual text and cause. Every constructor sets both values exactly once,
 * and those that omit either one store 0, which getInvokeID and getErrorCode cannot tell apart
 * from an explicit zero.
 */
package com.cisco.Ged188;

/**
 * A Message has invalid message data.
 */
public class CRACTIInvalidMessageException extends CRACTIException {
  /**
   * Kept as a long; the constructor that takes an int invoke ID widens it on assignment.
   */
  private final long invokeID;
  private final int errorCode;

  // package level access only
  CRACTIInvalidMessageException() {
    this.invokeID = 0;
    this.errorCode = 0;
  }
  public CRACTIInvalidMessageException(long invokeID,
                                       int errorCode) {
    this.invokeID = invokeID;
    this.errorCode = errorCode;
  }
  public CRACTIInvalidMessageException(String msg,
                                       long invokeID,
                                       int errorCode) {
    super(msg);
    this.invokeID = invokeID;
    this.errorCode = errorCode;
  }
  public CRACTIInvalidMessageException(String msg) {
    super(msg);
    this.invokeID = 0;
    this.errorCode = 0;
  }
  public CRACTIInvalidMessageException(String msg,
                                       long invokeID) {
    super(msg);
    this.invokeID = invokeID;
    this.errorCode = 0;
  }
  public CRACTIInvalidMessageException(String msg,
                                       Throwable ex,
                                       int invokeID,
                                       int errorCode) {
    super(msg, ex);
    this.invokeID = invokeID;
    this.errorCode = errorCode;
  }
  public final long getInvokeID() {
    return invokeID;
  }
  public final int getErrorCode() {
    return errorCode;
  }
}
