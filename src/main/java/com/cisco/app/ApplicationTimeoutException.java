package com.cisco.app;

/**
 * Exception thrown when the current action has timed out.
 *
 * @see ApplicationInterruption
 * @see ApplicationException
 */
public class ApplicationTimeoutException
    extends ApplicationException
{
    /**
     * Default constructor.
     */
    public ApplicationTimeoutException() {
    }

    /**
     * Constructor with message.
     */
    public ApplicationTimeoutException(String msg) {
        // Passes the message through to ApplicationException.
        super(msg);
    }

    /**
     * Constructor with message and throwable.
     */
    public ApplicationTimeoutException(String msg, Throwable t) {
        super(msg, t);
    }
}
