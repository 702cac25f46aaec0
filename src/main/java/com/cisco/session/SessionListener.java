/*
 * Callback interface with one method per SessionEvent id; SessionEvent.dispatchEvent chooses which
 * method to call from the event's id.
 */
package com.cisco.session;

import com.cisco.event.EventListener;

/**
 * Interface for receiving SessionEvent events.
 */
public interface SessionListener extends EventListener {
    void sessionCreated(SessionEvent e);
    void sessionIdle(SessionEvent e);
    void sessionInUse(SessionEvent e);
    void sessionDisposed(SessionEvent e);
    void contactAdded(SessionEvent e);
    void contactRemoved(SessionEvent e);
    void parentChanged(SessionEvent e);
}
