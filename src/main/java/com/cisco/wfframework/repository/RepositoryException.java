package com.cisco.wfframework.repository;

/**
 * Base of every failure reported by the repository classes; the more specific
 * exceptions (NoSuchObjectException, SecurityException, ...) extend it.
 */
public class RepositoryException extends Exception {

    public RepositoryException(
            final String pMessage) {
        // No cause is set, so getCause() returns null.
        super(pMessage);
    }

    public RepositoryException(
            final String pMessage,
            final Throwable pCause) {
        // The underlying failure is kept as the cause and shows in stack traces.
        super(pMessage, pCause);
    }

}
