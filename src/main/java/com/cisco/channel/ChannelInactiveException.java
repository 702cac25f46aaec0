package com.cisco.channel;

/**
 * The <code>ChannelInactiveException</code> represents that
 * a channel has been identified by application as dead
 * and it cannot be provided to a contact.
 *
 * @see ChannelExecutionException
 **/
public class ChannelInactiveException extends ChannelExecutionException {

  /**
   * Constructs an <code>ChannelInactiveException</code> with
   * null as its error detail message.
   **/
  public ChannelInactiveException() {
    super();
  }

  /**
   * Constructs an <code>ChannelInactiveException</code> with
   * null as its error detail message.
   **/
  public ChannelInactiveException(Channel channel) {
    // No contact is recorded; only the channel and its id.
    super(null, channel);
  }

  /**
   * Constructs an <code>ChannelInactiveException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelInactiveException(String msg) {
    super(msg);
  }

  /**
   * Constructs an <code>ChannelInactiveException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelInactiveException(Channel channel, String msg) {
    // Contact is null, so getMessage prints only the channel id before the message.
    super(null, channel, msg);
  }

  /**
   * Constructs an <code>ChannelInactiveException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelInactiveException(String msg, Throwable cause) {
    super(msg, cause);
  }

  /**
   * Constructs an <code>ChannelInactiveException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelInactiveException(Channel channel, String msg, Throwable cause) {
    // Goes through the cause form, so the reason code is 8.
    super(null, channel, msg, cause);
  }
}
