package com.cisco.channel;

import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;

/**
 * Channel manager strategy interface defining methods for dispatching an
 * operation to certain channel implementation.
 * <p>
 * Every <code>Channel</code> object is assigned a channel stub by the
 * channel manager when it is constructed.
 *
 * @see Channel
 **/
public interface ChannelStub {

  /**
   * Notifies that the channel is in use by the given contact.
   **/
  public void notifyInUse(Contact who);

  /**
   * Notifies that the channel is idle.
   **/
  public void notifyIdle(ContactInactiveException cause);

  /**
   * Returns the group that manages this stub.
   *
   * @return the group that manages this stub
   **/
  public Group getGroup();

  /**
   * Returns the string type of the channel.
   *
   * @return the string type of the channel
   **/
  public String getType();

  /**
   * Returns the java class of the channel
   *
   * @return the java class of the channel
   **/
  public Class getChannelClass();

  /**
   * Returns the base java class of the channel
   *
   * @return the base java class of the channel
   **/
  public Class getChannelBaseClass();

  /**
   * Returns the integer id of the channel.
   *
   * @return the integer id of the channel
   **/
  public int getId();

  /**
   * Returns the state of this channel.
   **/
  public Channel.State getState();

  /**
   * Sets the state of this channel.
   **/
  public void setState(Channel.State state);
  /**
   * The pending flag applies to the states Channel passes as PendingState (Disposed,
   * OutOfService).
   */
  public void setState(Channel.State state, boolean pending);

  /**
   * Tests whether this channel is pending for a state transition.
   **/
  public boolean isPending();

  /**
   * Returns the pending state of this channel.
   **/
  public Channel.State getPendingState();

  /**
   * Clears the pending flag for state transition, and returns
   * true if this channel is pending before the call;
   * false otherwise.
   **/
  public boolean clearPendingState();

  /**
   * Requests the lock of the channel for access.
   *
   * @throws ChannelExecutionException if the channel cannot be locked
   **/
  public void requestChannelLock() throws ChannelExecutionException;

  /**
   * Returns the real contact object processing on this channel.
   *
   * @return the real contact object processing on this channel
   **/
  public Contact getContact();
}
