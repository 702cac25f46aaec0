package com.cisco.app;

/**
 * Exception thrown when an application
 * is invalid for a specific operation.
 *
 * @see ApplicationException
 */
public class InvalidApplicationException
    extends ApplicationException
{
    /**
     * Default constructor.
     */
    public InvalidApplicationException() {
    }

    /**
     * Constructor with message.
     */
    public InvalidApplicationException(String msg) {
        // Passes the message through to ApplicationException.
        super(msg);
    }

    /**
     * Constructor with message and throwable.
     */
    public InvalidApplicationException(String msg, Throwable t) {
        super(msg, t);
    }
}
