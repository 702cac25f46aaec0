package com.cisco.channel;

import com.cisco.contact.Contact;

/**
 * The <code>ChannelTimeoutException</code> represents that a
 * channel cannot be provided to a request at some point before the
 * deadline.
 *
 * @see ChannelExecutionException
 **/
public class ChannelTimeoutException extends ChannelExecutionException {

  /**
   * Constructs an <code>ChannelTimeoutException</code> with null as its error detail message.
   **/
  public ChannelTimeoutException() {
    super();
  }

  /**
   * Constructs an <code>ChannelTimeoutException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelTimeoutException(Contact contact, Channel channel, String msg) {
    super(contact, channel, msg);
  }

  /**
   * Constructs an <code>ChannelTimeoutException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   * @param cause <code>Throwable</code> object.
   **/
  public ChannelTimeoutException(Contact contact, Channel channel, String msg, Throwable cause) {
    super(contact, channel, msg, cause);
  }

  /**
   * Constructs an <code>ChannelTimeoutException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelTimeoutException(String msg) {
    super(msg);
  }

  /**
   * Constructs an <code>ChannelTimeoutException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   * @param cause <code>Throwable</code> object.
   **/
  public ChannelTimeoutException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
