/*
 * Exception for class invocation failures that keeps the failure passed in as its root cause,
 * readable through getRootCause.
 */
package com.cisco.wfapi;

/**
 * Base Exception class for all class invocation exceptions.
 *
 */
public class WFClassInvocationException extends WFExecutionException implements WFExceptionCause {

    protected Throwable rootCause;

    public WFClassInvocationException() {
        super("Class invocation error.");
    }

    public WFClassInvocationException(Throwable rootCause) {
        super("Class invocation error.", rootCause);
        // The cause goes both to the superclass constructor and to rootCause; the no-argument
        // constructor leaves rootCause null.
        this.rootCause = rootCause;
    }

    public Throwable getRootCause() {
        return rootCause;
    }

}
