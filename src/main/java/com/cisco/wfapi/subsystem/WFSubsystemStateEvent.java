package com.cisco.wfapi.subsystem;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;

/**
 * A WFSubsystemStateEvent object is an extension of the WFSubsystemEvent class.
 * It is used to communicate the state of a WfAPI subsystem to other WfAPI components.
 *
 */
public class WFSubsystemStateEvent extends WFSubsystemEvent {

  // the subsystem state carried by this event
  private final int state;

  // if set, a snapshot is delivered only to this listener
  private final WFSubsystemListener listener;

  /**
   * This gives a default state of UNKNOWN and no target listener, so a snapshot made this way goes
   * to every listener.
   */
  protected WFSubsystemStateEvent() {
    state = WFSubsystem.STATE_UNKNOWN;
    listener = null;
  }

  /**
   * Constructs a WFSubsystemStateEvent instance with a specified source component,
   * event ID, and state.
   *
   * @param source the component on which the event occurs.
   * @param id the event ID.
   * @param state the state
   * @throws IllegalArgumentException if event ID is not valid.
   */
  public WFSubsystemStateEvent( WFSubsystem source, int id, int state ) {
    // This throws IllegalArgumentException if the id is not 1 or 2.
    super( source, id );
    this.state = state;
    listener = null;
  }

  /**
   * Constructs a WFSubsystemStateEvent instance with the specified 
   * source component, previously registered listener, and state. The 
   * event ID is set to SS_STATE_SNAPSHOT, and the snapshot is only 
   * delivered to the given listener.
   *
   * @param source the component on which the event occurs.
   * @param state the state
   * @param listener a listener
   */
  public WFSubsystemStateEvent( WFSubsystem source, int state, WFSubsystemListener listener ) {
    // A state snapshot generates a SS_STATE_SNAPSHOT
    super( source, SS_STATE_SNAPSHOT );
    // When listener is null, the snapshot is broadcast to all listeners.
    this.state = state;
    this.listener = listener;
  }

  /**
   * Returns the state associated with this subsystem state event.
   *
   * @return the state associated with this subsystem state event.
   */
  public final int getState() {
    return state;
  }

  /**
   * Dispatch this subsystem state event to a subsystem listener. Listeners that
   * are not instances of WFSubsystemListener are passed to the superclass.
   * This method can be overridden by any subsystem event that sends state in an event.
   *
   * @param l the subsystem listener.
   * @param map the event listener map.
   */
  protected void dispatchEvent( EventListener l, EventListenerMap map ) {
    if ( l instanceof WFSubsystemListener ) {
      WFSubsystemListener sl = ( WFSubsystemListener ) l;
      switch ( id ) {
        case SS_STATE_SNAPSHOT:
          // A targeted snapshot is dropped for every other listener. The method returns either
          // way, so the superclass never sees it.
          if ( listener == null || listener == sl )
            sl.ssStateSnapshot(this);
          return;
        case SS_STATE_CHANGED:
          sl.ssStateChanged(this);
          return;
      }
    }
    // This is reached for listeners that are not WFSubsystemListener and for ids outside the
    // switch.
    super.dispatchEvent( l, map );
  }

  /**
   * Returns a string with the event id and the state of this event.
   *
   * @return the string that corresponds to the WFSubsystem event id value and state.
   */
  public String paramString() {
    // For example, a change to state 2 gives "SS_STATE_CHANGED,state=IN_SERVICE".
    return super.paramString() + ",state=" + WFSubsystem.STATE.toString( state );
  }

}
