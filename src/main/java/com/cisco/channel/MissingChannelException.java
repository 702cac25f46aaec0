package com.cisco.channel;

import com.cisco.app.ApplicationException;

/**
 * Indicates a channel is missing for a specified contact.
 * 
 * @see Group
 */
public class MissingChannelException extends ApplicationException {

    /**
     * This is an application-level exception. It is raised by the idle-channel methods when the
     * system has no channel for the contact.
     */
    public MissingChannelException() {
        super();
    }

    public MissingChannelException(String message) {
        super(message);
    }

    public MissingChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
