package com.cisco.channel;

import com.cisco.contact.Contact;
import com.cisco.wfapi.WFTask;

/**
 * The <code>ChannelAbortedException</code> represents that the engine
 * has aborted the channel used by the underlying application.
 *
 * @see ChannelExecutionException
 * @see Channel#abort
 **/
public class ChannelAbortedException extends ChannelExecutionException {

  /**
   * related task, if any
   */
  protected final WFTask task;

  /**
   * Constructs an <code>ChannelAbortedException</code> with
   * <code>null</code> as its error detail message.
   **/
  public ChannelAbortedException() {
      // The task is final, so each constructor must assign it; null means no related task.
      super();
      this.task = null;
  }

  /**
   * Constructs an <code>ChannelAbortedException</code> with
   * <code>null</code> as its error detail message.
   **/
  public ChannelAbortedException(WFTask task) {
      // Message stays null; only the task is recorded.
      super();
      this.task = task;
  }

  /**
   * Constructs an <code>ChannelAbortedException</code> with
   * <code>null</code> as its error detail message.
   **/
  public ChannelAbortedException(Contact contact, Channel channel) {
      // Contact and channel are held through the superclass, which records their ids as well.
      super(contact, channel);
      this.task = null;
  }

  /**
   * Constructs an <code>ChannelAbortedException</code> with
   * <code>null</code> as its error detail message.
   **/
  public ChannelAbortedException(Contact contact, Channel channel, WFTask task) {
      // Same as the contact/channel form, with the related task kept.
      super(contact, channel);
      this.task = task;
  }

  /**
   * Constructs an <code>ChannelAbortedException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelAbortedException(String msg) {
      // The reason code passed up is 0, so getMessage adds no reason text.
      super(msg);
      this.task = null;
  }

  /**
   * Constructs an <code>ChannelAbortedException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelAbortedException(WFTask task, String msg) {
      // No contact or channel ids are set, so getMessage shows just the message.
      super(msg);
      this.task = task;
  }

  /**
   * Constructs an <code>ChannelAbortedException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelAbortedException(Contact contact, Channel channel, String msg) {
      // Reason code 0 is used, so no reason text appears in getMessage.
      super(contact, channel, msg);
      this.task = null;
  }

  /**
   * Constructs an <code>ChannelAbortedException</code> with
   * the specified error detail message.
   *
   * @param msg the error detail message
   **/
  public ChannelAbortedException(Contact contact, Channel channel, WFTask task, String msg) {
      // Combines message, contact, channel and task; the reason code is 0.
      super(contact, channel, msg);
      this.task = task;
  }

  /**
   * returns the workflow task
   */
  final public WFTask getTask() {
      // May return null when no task was given.
      return this.task;
  }
}
