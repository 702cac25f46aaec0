package com.cisco.contact;

/**
 * This interface marks a synchronous {@link ContactListener}.
 */
public interface SynchronousContactListener {


    /**
     * Returns whether the final contact event should be delayed.
     */
    public boolean delayFinalEvent();


}
