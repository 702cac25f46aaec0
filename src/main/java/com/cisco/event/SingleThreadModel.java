package com.cisco.event;

/**
 * A tagging interface for events that must be delivered one at a time,
 * in the order they were posted, on a single dispatching thread.
 *
 * @see EventQueue#postEvent(Event)
 **/
public interface SingleThreadModel {
}
