package com.cisco.channel;

import com.cisco.contact.Contact;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;

/**
 * State transition events sent by a channel.
 * An event is generated when the channel changes one of its internal states.
 *
 * @see ChannelListener
 **/
public class ChannelEvent extends TimedEvent implements SingleThreadModel {
  /**
   * Signifies an <code>IDLE</code> channel event.
   * <p>
   * The value of this field is <code>0x1</code>
   **/
  public static final int CHANNEL_IDLE = 0x1;
  /**
   * Signifies an <code>IN_USE</code> channel event.
   * <p>
   * The value of this field is <code>0x2</code>
   **/
  public static final int CHANNEL_IN_USE = 0x2;
  /**
   * Signifies an <code>OUT_OF_SERVICE</code> channel event.
   * <p>
   * The value of this field is <code>0x3</code>
   **/
  public static final int CHANNEL_OUT_OF_SERVICE = 0x3;
  /**
   * Signifies an <code>DISPOSED</code> channel event.
   * <p>
   * The value of this field is <code>0x4</code>
   **/
  public static final int CHANNEL_DISPOSED = 0x4;

  /**
   * The state associated with this event.
   **/
  protected final Channel.State state;
  
  /**
   * The contact associated with this transition, if any.
   **/
  protected final Contact contact;

  /**
   * Disposed and OutOfService are tested first; a class implementing several state interfaces maps
   * to the first match.
   */
  private static final int stateToId(Channel.State state) {
    if (state == null) {
      throw new IllegalArgumentException("invalid null state");
    } else if (state instanceof Channel.OutOfService) {
      return CHANNEL_OUT_OF_SERVICE;
    } else if (state instanceof Channel.Disposed) {
      return CHANNEL_DISPOSED;
    } else if (state instanceof Channel.Idle) {
      return CHANNEL_IDLE;
    } else if (state instanceof Channel.InUse) {
      return CHANNEL_IN_USE;
    } else {
      // States outside the four known interfaces cannot be turned into an event id.
      throw new IllegalArgumentException("unknown state: " + state.getName());
    }
  }

  /**
   * Constructs a channel transition event with the specified source
   * channel and state.
   * 
   * @param source the channel that generated the state transition
   **/
  protected ChannelEvent(Channel source, Channel.State state, Contact contact) {
    // The id is derived from the state, so the two always agree in this form.
    this(source, stateToId(state), state, contact);
  }

  /**
   * Constructs a channel transition event with the specified source
   * channel and event id.
   *
   * @param source the channel that generated the state transition
   * @param id the id of the event
   **/
  protected ChannelEvent(Channel source, int id, Channel.State state, Contact contact) {
    // Here the id and state are taken as given; nothing checks that they match.
    super(source, id);
    this.state = state;
    this.contact = contact;
  }

  /**
   * Constructs a channel transition event with the specified source 
   * channel and event id, and no contact.
   * The state is taken from the source channel.
   *
   * @param source the channel that generated the state transition
   * @param id the id of the event
   **/
  protected ChannelEvent(Channel source, int id) {
    // Contact is null; the state is read from the source channel.
    this(source, id, null);
  }

  /**
   * Constructs a channel transition event with the specified source
   * channel, event id, and contact. 
   * It creates <code>ChannelEvent</code> object with Channel.State
   * object mapped from the source channel.
   *
   * @param source the channel that generated the state transition
   * @param id the id of the event
   **/
  protected ChannelEvent(Channel source, int id, Contact contact) {
    super(source, id);
    this.contact = contact;
    //resolve the state of the channel
    this.state = source.getState();
  }

  /**
   * Unknown ids give just "CHANNEL_" with nothing appended.
   */
  protected String idToString(int id) {
    StringBuffer strIDString = new StringBuffer("CHANNEL_");
    switch(id) {
      case CHANNEL_IDLE:
        strIDString.append("IDLE");
        break;
      case CHANNEL_IN_USE:
        strIDString.append("IN_USE");
        break;
      case CHANNEL_OUT_OF_SERVICE:
        strIDString.append("OUT_OF_SERVICE");
        break;
      case CHANNEL_DISPOSED:
        strIDString.append("DISPOSED");
        break;
    }
    return strIDString.toString();
  }

  /**
   * Returns the source channel that generated the state transition.
   * @return the source channel that generated the state transition
   **/
  final public Channel getChannel() {
    return (Channel)getSource();
  }

  /**
   * Returns the state associated with this transition.
   * @return the state associated with this transition
   **/
  final public Channel.State getState() {
    return state;
  }

  /**
   * Returns the contact associated with this transition.
   * @return the contact associated with this transition
   **/
  final public Contact getContact() {
    return contact;
  }

  /**
   * Dispatches the event to the specified listener.
   * Events for listeners other than <code>ChannelListener</code>, or
   * with an unknown id, are passed to the superclass.
   *
   * @param l the event listener
   **/
  protected void dispatchEvent(EventListener l, EventListenerMap map) {
    // Ids other than the four known ones, and non-ChannelListener listeners, fall through to the
    // superclass.
    if (l instanceof ChannelListener) {
      ChannelListener listener = (ChannelListener)l;
      switch(id) {
        case CHANNEL_IDLE:
          listener.channelIdle(this);
          return;
        case CHANNEL_IN_USE:
          listener.channelInUse(this);
          return;
        case CHANNEL_OUT_OF_SERVICE:
          listener.channelOutOfService(this);
          return;
        case CHANNEL_DISPOSED:
          listener.channelDisposed(this);
          return;
      }
    }
    super.dispatchEvent(l, map);
  }

  protected final void dispatchDone(EventListenerMap map) {
    // Runs after listeners are dispatched; a disposed channel's listeners are dropped from the map
    // once its last event is delivered.
    if (id == CHANNEL_DISPOSED) {
      // remove listeners on disposed channel
      map.removeAll(getChannel());
    }
  }

  /**
   * Returns a string representation of this event.
   * The string representation contains the channel event ID and a
   * parametric description of the event.
   *
   * @return a string representation of this event
   **/
  public String paramString() {
    // state and contact can be null (contact is null in the two-argument form), so each is added
    // only when set.
    StringBuffer buf = new StringBuffer(idToString(id));
    if (state!=null) buf.append(",state=").append(state.toString());
    if (contact!=null) buf.append(",contact=").append(contact);
    return buf.toString();
  }

}
