package com.cisco.event;

/**
 * The logger notified by an <code>EventQueue</code> while it posts and
 * dispatches events.
 *
 * @see EventQueue#setLogger(EventLogger)
 **/
public interface EventLogger {

    /**
     * Invoked before an event is queued.
     *
     * @param event the event being posted
     **/
    public void postingEvent(Event event);

    /**
     * Invoked after an event was queued.
     *
     * @param event the event posted
     **/
    public void postedEvent(Event event);

    /**
     * Invoked before an event is dispatched to its listeners.
     *
     * @param event the event being dispatched
     **/
    public void dispatchingEvent(Event event);

    /**
     * Invoked after an event was dispatched to all its listeners.
     *
     * @param event the event dispatched
     **/
    public void dispatchedEvent(Event event);

    /**
     * Invoked when dispatching an event to a listener failed.
     *
     * @param event the event
     * @param listener the listener, or <code>null</code> if the failure
     *        happened once all listeners were notified
     * @param exception the failure
     **/
    public void dispatchError(Event event, EventListener listener, Throwable exception);

    /**
     * Invoked when an active event failed to dispatch itself.
     *
     * @param event the active event
     * @param exception the failure
     **/
    public void dispatchError(ActiveEvent event, Throwable exception);

}
