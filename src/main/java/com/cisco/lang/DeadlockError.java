package com.cisco.lang;

/**
 * Thrown in a thread that deadlock detection has chosen to break a
 * deadlock. Like <tt>ThreadDeath</tt>, it is an <tt>Error</tt> so that the
 * ordinary exception handlers of the thread do not swallow it.
 */
public class DeadlockError extends Error {
    /**
     * Constructs a <tt>DeadlockError</tt> with no detail message.
     */
    public DeadlockError() {
        // Has no detail message, so getMessage returns null.
        super();
    }

    /**
     * Constructs a <tt>DeadlockError</tt> with the specified detail message.
     *
     * @param s the detail message.
     */
    public DeadlockError(String s) {
        super(s);
    }
}
