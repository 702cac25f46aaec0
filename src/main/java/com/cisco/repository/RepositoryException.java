package com.cisco.repository;

/**
 * Failure reported by a configuration repository (see {@link Repository}).
 */
public class RepositoryException extends Exception {

    public RepositoryException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure, such as a JNDI exception, as the cause.
     */
    public RepositoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
