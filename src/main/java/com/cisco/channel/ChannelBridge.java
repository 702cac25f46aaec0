package com.cisco.channel;

import com.cisco.app.ApplicationException;
import com.cisco.contact.Contact;

/**
 * Intentionally makes the access to otherwise packaged protected
 * methods and fields available to classes implementing this manager
 * type.
 **/
public final class ChannelBridge {

  /**
   * Package-private so only ChannelManager.setManager hands out a bridge; the class is final as
   * well.
   */
  ChannelBridge() {} // disallow direct instantiation and subclassing

  public GroupStub getStub(Group group) {
    // Exposes a package-private field; callers get the live stub, not a copy.
    return group.stub;
  }

  public void setStub(Group group, GroupStub stub) {
    group.stub = stub;
  }

  public Channel createChannelObject(Group group) throws ChannelExecutionException {
    return group.createChannelObject();
  }

  public GroupEvent createEvent(Group group, int id, Channel[] channels) {
    return group.createEvent(id, channels);
  }

  public ChannelStub getStub(Channel channel) {
    return channel.stub;
  }

  /**
   * Replaces the stub every Channel method delegates to; the new one takes effect at once.
   */
  public void setStub(Channel channel, ChannelStub stub) {
    channel.stub = stub;
  }

  /**
   * Creates ChannelEvent.
   */
  public ChannelEvent createEvent(Channel source, Channel.State state, Contact contact) {
    // Goes through the overridable factory so a channel subclass controls the event type.
    return source.createEvent(state, contact);
  }

  /**
   * Invokes protected method init on the given channel.
   */
  public void init(Channel channel) {
    // Clears the abort reason so isAborted stops throwing.
    channel.init();
  }

  /**
   * Invokes protected method abort on the given channel.
   */
  public void abort(Channel channel, ApplicationException e) {
    // After this, isAborted on the channel throws a copy of e.
    channel.abort(e);
  }

  public Channel.State createState(Channel channel, Channel.State state) {
    return channel.createState(state);
  }

  public ChannelExecutionException reset(ChannelExecutionException exception, Contact contact, Channel channel) {
    // The same exception object is changed in place and returned, not copied.
    exception.reset(contact, channel);
    return exception;
  }

  public void rethrow(ChannelExecutionException exception, Contact contact, Channel channel)
      throws ChannelExecutionException
  {
    // Re-points the exception at the given contact and channel before throwing it again.
    throw reset(exception, contact, channel);
  }
}
