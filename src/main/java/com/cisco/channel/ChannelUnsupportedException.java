package com.cisco.channel;

import com.cisco.contact.Contact;

/**
 * The <code>ChannelUnsupportedException</code> represents that a
 * certain channel resource is not supported by underlying application.
 *
 * @see ChannelExecutionException
 **/
public class ChannelUnsupportedException extends ChannelExecutionException {

  /**
   * Constructs an <code>ChannelUnsupportedException</code> with
   * null as its error detail message.
   **/
  public ChannelUnsupportedException() {
    super();
  }

  /**
   * Constructs an <code>ChannelUnsupportedException</code> with
   * null as its error detail message.
   **/
  public ChannelUnsupportedException(Contact contact, Channel channel) {
    super(contact, channel);
  }

  /**
   * Constructs an <code>ChannelUnsupportedException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelUnsupportedException(String msg) {
    super(msg);
  }

  /**
   * Constructs an <code>ChannelUnsupportedException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelUnsupportedException(Contact contact, Channel channel, String msg) {
    super(contact, channel, msg);
  }

  /**
   * Constructs an <code>ChannelUnsupportedException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   * @param cause <code>Throwable</code> object.
   **/
  public ChannelUnsupportedException(String msg, Throwable cause) {
    super(msg, cause);
  }

  /**
   * Constructs an <code>ChannelUnsupportedException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   * @param cause <code>Throwable</code> object.
   **/
  public ChannelUnsupportedException(Contact contact, Channel channel, String msg, Throwable cause) {
    super(contact, channel, msg, cause);
  }

}
