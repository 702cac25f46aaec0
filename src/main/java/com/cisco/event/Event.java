package com.cisco.event;

import java.io.Serializable;

/**
 * The root class of all events posted on an <code>EventQueue</code>.
 * An event carries its source and an identifier. Subclasses route the
 * event to the right method of a listener by overriding
 * <code>dispatchEvent()</code>, and may clean up the listener registrations
 * once the event reached all its listeners by overriding
 * <code>dispatchDone()</code>.
 *
 * @see EventQueue
 * @see EventListener
 **/
public class Event implements Serializable {

    /**
     * The object on which the event initially occurred.
     **/
    protected Object source;

    /**
     * The event identifier.
     **/
    protected int id;

    /**
     * Constructs an event with no source and a zero identifier.
     * Only available to subclasses.
     **/
    protected Event() {
    }

    /**
     * Constructs an event with the specified source and identifier.
     *
     * @param source the object on which the event initially occurred
     * @param id the event identifier
     **/
    public Event(Object source, int id) {
        this.source = source;
        this.id = id;
    }

    /**
     * Returns the object on which the event initially occurred.
     *
     * @return the source of this event
     **/
    public Object getSource() {
        // Null for an event built with the no-argument constructor.
        return source;
    }

    /**
     * Returns the event identifier.
     *
     * @return the event identifier
     **/
    public int getID() {
        // Zero for an event built with the no-argument constructor.
        return id;
    }

    /**
     * Dispatches this event to the specified listener. Subclasses override
     * this method to call the listener method matching the event
     * identifier, and pass to the superclass the listeners and identifiers
     * they don't handle. Reaching this class means no subclass could
     * deliver the event to the listener.
     *
     * @param listener the listener to notify
     * @param map the listener registrations of the event queue
     * @throws IllegalArgumentException always
     **/
    protected void dispatchEvent(EventListener listener, EventListenerMap map) {
        // Subclasses pass listeners they cannot serve up to here. Reaching it means no class in
        // the chain could deliver the event, so dispatch fails with an exception instead of
        // dropping the event.
        throw new IllegalArgumentException(
            "unable to dispatch " + this + " to listener " + listener);
    }

    /**
     * Invoked once this event was dispatched to all its listeners.
     * Subclasses override it to drop the registrations that can no longer
     * receive events (e.g. those of a disposed source). The default does
     * nothing.
     *
     * @param map the listener registrations of the event queue
     **/
    protected void dispatchDone(EventListenerMap map) {
    }

    /**
     * Returns a string representing the state of this event.
     *
     * @return a string representing the state of this event
     **/
    public String paramString() {
        return "id=" + id;
    }

    /**
     * Returns a string representation of this event.
     *
     * @return a string representation of this event
     **/
    public String toString() {
        // Uses the runtime class name, so subclasses get their own name without overriding.
        // Overriding paramString is enough to add their state.
        return getClass().getName() + "[" + paramString() + "] on " + source;
    }

}
