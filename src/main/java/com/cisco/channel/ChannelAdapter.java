package com.cisco.channel;

/**
 * An adapter class for receiving channel events.
 *
 * @see ChannelListener
 **/
abstract public class ChannelAdapter implements ChannelListener {
  /**
   * Empty bodies let a subclass override only the events it cares about.
   */
  public void channelOutOfService(ChannelEvent event) {}
  public void channelInUse(ChannelEvent event) {}
  public void channelIdle(ChannelEvent event) {}
  public void channelDisposed(ChannelEvent event) {}
}
