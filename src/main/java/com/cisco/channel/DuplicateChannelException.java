package com.cisco.channel;

/**
 * The <code>DuplicateChannelException</code> represents that certain
 * requested channels are not granted by the underlying resource management sub-system.
 *
 * @see ChannelExecutionException
 **/
public class DuplicateChannelException extends ChannelExecutionException {

  /**
   * Constructs an <code>DuplicateChannelException</code> with
   * null as its error detail message.
   **/
  public DuplicateChannelException() {
    super();
  }

  /**
   * Constructs an <code>DuplicateChannelException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public DuplicateChannelException(String msg) {
    super(msg);
  }

  /**
   * Constructs an <code>DuplicateChannelException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public DuplicateChannelException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
