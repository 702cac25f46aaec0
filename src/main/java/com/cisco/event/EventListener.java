package com.cisco.event;

/**
 * A tagging interface that all event listener interfaces must extend.
 * Listeners are registered on an <code>EventQueue</code> for a class of
 * events, and optionally for a single event source.
 *
 * @see EventQueue#addEventListener(EventListener, Class)
 * @see EventQueue#addEventListener(EventListener, Class, Object)
 **/
public interface EventListener extends java.util.EventListener {
}
