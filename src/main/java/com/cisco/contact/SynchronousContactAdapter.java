package com.cisco.contact;

/**
 * A <code>SynchronousContactAdapter</code> is an abstract adapter
 * class for receiving synchronous {@link ContactEvent}s.
 */
public abstract class SynchronousContactAdapter extends ContactAdapter
    implements SynchronousContactListener {


    /**
     * Returns whether the final contact event should be delayed.
     * <p>
     * By default, this method returns <code>true</code>.
     */
    public boolean delayFinalEvent() {

        // Default to true
        return true;

    }


}
