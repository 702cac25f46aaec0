package com.cisco.channel;

import com.cisco.app.ApplicationException;
import com.cisco.contact.Contact;

import java.lang.ref.SoftReference;

/**
 * The <code>ChannelExecutionException</code> represents that a channel cannot be
 * provided to a request at some point.
 *
 * For the failures the underlying application does not want to recover from,
 * runtime exceptions thrown by the underlying application may
 * have to be encapsulated inside <code>ChannelExecutionException</code>.
 **/
public class ChannelExecutionException extends ApplicationException {

  /**
   * Soft and transient: the contact may be reclaimed or lost on serialization, but its id below
   * survives.
   */
  private transient SoftReference contact;

  private int contactId;

  /**
   * Soft and transient like contact; channelId keeps the id after the reference is gone.
   */
  private transient SoftReference channel;

  private int channelId;

  /**
   * 0 means no reason code; getMessage skips it.
   */
  private final int reason;

  /**
   * Constructs an <code>ChannelExecutionException</code> with
   * null as its error detail message.
   **/
  public ChannelExecutionException() {
    // The cast picks the (Contact, Channel) constructor; the message stays null and the reason is
    // 0.
    this(null, (Channel) null);
  }

  /**
   * Constructs an <code>ChannelExecutionException</code> with
   * null as its error detail message.
   **/
  public ChannelExecutionException(Contact contact, Channel channel) {
    this(contact, channel, Contact.Reason.NONE);
  }
  /**
   * Construct an <code>ChannelExecutionException</code> with a reason.
   **/
  public ChannelExecutionException(Contact contact, Channel channel, int reason) {
    // Called only from constructors and ChannelBridge.reset; it runs before reason is set, which
    // does not read it.
    reset(contact, channel);
    this.reason = reason;
  }
  /**
   * Constructs an <code>ChannelExecutionException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelExecutionException(String msg) {
    this(null, null, msg, 0);
  }

  /**
   * Constructs an <code>ChannelExecutionException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelExecutionException(Contact contact, Channel channel, String msg) {
    this(contact, channel, msg, 0);
  }

  /**
   * Constructs an <code>ChannelExecutionException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelExecutionException(Contact contact, Channel channel, String msg, int reason) {
    super(msg);
    reset(contact, channel);
    this.reason = reason;
  }

  /**
   * Constructs an <code>ChannelExecutionException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   * @param cause <code>Throwable</code> object.
   **/
  public ChannelExecutionException(String msg, Throwable cause) {
    // Constructors that take a cause default the reason code to UNCAUGHT_EXCEPTION rather than
    // NONE.
    this(null, null, msg, cause, Contact.Reason.UNCAUGHT_EXCEPTION);
  }

  /**
   * Constructs an <code>ChannelExecutionException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   * @param cause <code>Throwable</code> object.
   **/
  public ChannelExecutionException(Contact contact, Channel channel, String msg, Throwable cause) {
    this(contact, channel, msg, cause, Contact.Reason.UNCAUGHT_EXCEPTION);
  }

  /**
   * Constructs an <code>ChannelExecutionException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   * @param cause <code>Throwable</code> object.
   **/
  public ChannelExecutionException(Contact contact, Channel channel, String msg, Throwable cause, int reason) {
    super(msg, cause);
    reset(contact, channel);
    this.reason = reason;
  }

  void reset(Contact contact, Channel channel) {
    this.contact = new SoftReference(contact);
    // -1 stands for no contact, matching the check in getMessage.
    this.contactId = contact != null ? contact.getId() : -1;
    this.channel = new SoftReference(channel);
    // NULL_ID (-1) stands for no channel; a real channel with id -1 is shown the same way.
    this.channelId = channel != null ? channel.getId() : Channel.NULL_ID;
  }

  /**
   * returns the owning contact if it exists.
   */
  final public Contact getContact() {
    SoftReference s = this.contact;
    // Returns null when no contact was given, after deserialization, or once the referent is
    // reclaimed.
    return s != null ? (Contact)s.get() : null;
  }

  /**
   * returns the contact id.
   */
  final public int getContactId() {
    return this.contactId;
  }

  /**
   * returns the assigned channel if it exists.
   */
  final public Channel getChannel() {
    SoftReference s = this.channel;
    // Returns null when no channel was given, after deserialization, or once the referent is
    // reclaimed.
    return s != null ? (Channel)s.get() : null;
  }

  /**
   * returns the channel id.
   */
  final public int getChannelId() {
    return this.channelId;
  }

  /**
   * returns the reason code of the failure
   */
  final public int getReason() {
    return this.reason;
  }

  public String getMessage() {
    StringBuffer buf = new StringBuffer();
    // Example: contact 5, channel 2, reason 0 and message "busy" give "Contact id: 5, Channel id:
    // 2, busy".
    if (contactId != -1) {
      buf.append("Contact id: ").append(contactId).append(", ");
    }
    if (channelId != Channel.NULL_ID) {
      buf.append("Channel id: ").append(channelId).append(", ");
    }
    if (reason != Contact.Reason.NONE) {
      buf.append("Reason: ").append(Contact.Reason.toString(reason)).append(", ");
    }
    // A null message is appended as the text "null".
    buf.append(super.getMessage());
    return buf.toString();
  }
}
