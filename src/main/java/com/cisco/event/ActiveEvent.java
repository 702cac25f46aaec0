package com.cisco.event;

/**
 * An interface for events that know how to dispatch themselves.
 * When an event implementing this interface is dispatched by an
 * <code>EventQueue</code>, its <code>dispatch()</code> method is called
 * in place of delivering it to registered listeners.
 **/
public interface ActiveEvent {

    /**
     * Dispatches the event to its target.
     **/
    public void dispatch();

}
