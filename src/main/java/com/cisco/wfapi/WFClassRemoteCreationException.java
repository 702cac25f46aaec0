/*
 * Exception for class remote creation failures that stores the failure passed in as rootCause,
 * returned by getRootCause.
 */
package com.cisco.wfapi;

/**
 * Base Exception class for all class remote creation exceptions.
 *
 */
public class WFClassRemoteCreationException extends WFExecutionException implements WFExceptionCause {

    protected Throwable rootCause;

    public WFClassRemoteCreationException() {
        super("Class remote creation error.");
    }

    public WFClassRemoteCreationException(Throwable rootCause) {
        // Here the cause is kept only in rootCause and is not passed to the superclass
        // constructor, so getCause does not see it.
        super("Class remote creation error.");
        this.rootCause = rootCause;
    }

    public Throwable getRootCause() {
        return rootCause;
    }

}
