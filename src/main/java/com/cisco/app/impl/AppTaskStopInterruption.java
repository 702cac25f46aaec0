package com.cisco.app.impl;

import com.cisco.app.ApplicationInterruption;

/**
 * Interruption sent to signal the application that the debugged is requested
 * to be stopped.
 */
class AppTaskStopInterruption extends ApplicationInterruption {

    /**
     * Every instance carries the same message, so instances cannot be told apart by text.
     */
    public AppTaskStopInterruption( ) {
        super("Manual request to stop the debugged application was successful.");
    }

    /**
     * Matches only what equals() accepts; if equals() is not overridden, that means the same
     * instance.
     */
    public boolean matches(ApplicationInterruption interruption) {
        return this.equals(interruption);
    }

}
