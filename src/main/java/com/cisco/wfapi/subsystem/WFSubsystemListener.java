package com.cisco.wfapi.subsystem;

import com.cisco.event.EventListener;

/**
 * Extends the EventListener interface to implement the methods
 * for handling a ssStateSnapshot and a ssStateChanged event.
 *
 */
public interface WFSubsystemListener extends EventListener {
    /**
     * Notifies the subsystem listener that an ssStateSnapShot event has occurred 
     *
     * @param e an ssStateSnapShot event
     */
    void ssStateSnapshot( WFSubsystemStateEvent e );

    /**
     * Notifies the subsystem listener that an ssStateChanged event has occurred
     *
     * @param e a ssStateChanged event
     */
    void ssStateChanged( WFSubsystemStateEvent e );
}
