package com.cisco.channel;

import com.cisco.event.EventListener;

/**
 * The listener for receiving channel state transition events.
 *
 * @see ChannelEvent
 * @see Channel#addChannelListener(ChannelListener)
 * @see Channel#removeChannelListener(ChannelListener)
 **/
public interface ChannelListener extends EventListener {

  /**
   * Invoked when a channel is in <code>OUT_OF_SERVICE</code> state.
   *
   * @param event the channel transition event
   **/
  public void channelOutOfService(ChannelEvent event);

  /**
   * Invoked when a channel is in <code>IN_USE</code> state.
   *
   * @param event the channel transition event
   **/
  public void channelInUse(ChannelEvent event);

  /**
   * Invoked when a channel is in <code>IDLE</code> state.
   *
   * @param event the channel transition event
   **/
  public void channelIdle(ChannelEvent event);

  /**
   * Invoked when a channel is in <code>DISPOSED</code> state.
   *
   * @param event the channel transition event
   **/
  public void channelDisposed(ChannelEvent event);

}
