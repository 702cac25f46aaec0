package com.cisco.channel;

/**
 * The <code>ChannelLicenseViolationException</code> represents that channels
 * requested by an application are not granted by the underlying licenser.
 *
 * @see ChannelExecutionException
 **/
public class ChannelLicenseViolationException extends ChannelExecutionException {

  /**
   * Constructs an <code>ChannelLicenseViolationException</code> with
   * null as its error detail message.
   **/
  public ChannelLicenseViolationException() {
    // No contact, channel or message; the reason code is 0.
    super();
  }

  /**
   * Constructs an <code>ChannelLicenseViolationException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelLicenseViolationException(String msg) {
    // Reason code 0 and no ids, so getMessage shows the message alone.
    super(msg);
  }

  /**
   * Constructs an <code>ChannelLicenseViolationException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelLicenseViolationException(String msg, Throwable cause) {
    // The superclass sets reason code 8 for the cause form.
    super(msg, cause);
  }
}
