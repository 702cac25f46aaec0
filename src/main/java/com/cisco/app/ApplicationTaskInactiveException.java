package com.cisco.app;

/**
 * Exception thrown when a task is not active
 * but should be in order to perform an associated task.
 */
public class ApplicationTaskInactiveException
    extends ApplicationException
{
    /**
     * Default constructor.
     */
    public ApplicationTaskInactiveException() {
    }

    /**
     * Constructor with message.
     */
    public ApplicationTaskInactiveException(String msg) {
        // Passes the message through to ApplicationException.
        super(msg);
    }

    /**
     * Constructor with message and throwable.
     */
    public ApplicationTaskInactiveException(String msg, Throwable t) {
        super(msg, t);
    }
}
