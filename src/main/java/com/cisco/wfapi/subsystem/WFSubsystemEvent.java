package com.cisco.wfapi.subsystem;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;

/**
 * A WFSubsystemEvent object is an extension of the TimedEvent class.
 * A WfAPI subsystem uses a WFSubsystemEvent to communicate with other
 * WfAPI components. The class provides a method for dispatching the event.
 */
public class WFSubsystemEvent extends TimedEvent implements SingleThreadModel {

    /**
     * The first subsystem event identifier.
     */
    public static final int SS_FIRST = 1;

    /**
     * The subsystem state snapshot event identifier.
     */
    public static final int SS_STATE_SNAPSHOT = 1;

    /**
     * The subsystem state changed event identifier.
     */
    public static final int SS_STATE_CHANGED = 2;

    /**
     * The last subsystem event identifier.
     */
    public static final int SS_LAST = 2;

    /**
     * This leaves the id unchecked, so it is only available to subclasses.
     */
    protected WFSubsystemEvent() { /* do nothing */ }

    /**
     * Constructs a WFSubsystemEvent instance with the specified source component and event ID.
     *
     * @param source the component on which the event occurs.
     * @param id the event ID.
     * @throws IllegalArgumentException if event ID is not valid.
     */
    public WFSubsystemEvent( WFSubsystem source, int id ) {
        super( source, id );
        // The range check runs after super, because a constructor must call super first. Valid ids
        // are 1 (snapshot) and 2 (changed); for example, 3 throws.
        if ( id < SS_FIRST || id > SS_LAST )
            throw new IllegalArgumentException( "invalid SubsystemEvent identifier: " + id );
    }

    /**
     * Return the source as the WFSubsystem
     *
     * @return the subsystem associated with this event
     */
    public final WFSubsystem getSubsystem() {
        return ( WFSubsystem ) getSource();
    }

    /**
     * Dispatches the event to a subsystem event listener.
     * This method can be overridden by any subsystem event that replaces WFSubsystem as the source
     * of this event.
     *
     * @param listener the subsystem event listener.
     * @param map the event listener map.
     */
    protected void dispatchEvent( EventListener listener, EventListenerMap map ) {
        // Subclasses override this to route the event to typed listener methods.
        super.dispatchEvent( listener, map );
    }

    /**
     * Returns a string that corresponds to the WFSubsystem event id value.
     *
     * @return the string that corresponds to the WFSubsystem event id value.
     */
    public String paramString() {
        // Unknown ids cannot come from the public constructor, but they can come through the
        // protected one.
        switch ( id ) {
            case SS_STATE_SNAPSHOT:
                return "SS_STATE_SNAPSHOT";
            case SS_STATE_CHANGED:
                return "SS_STATE_CHANGED";
            default:
                return "unknown id: " + id;
        }
    }

}
