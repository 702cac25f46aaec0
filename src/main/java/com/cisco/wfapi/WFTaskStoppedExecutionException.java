package com.cisco.wfapi;

/**
 * Exception that occurs when a task is stopped.
 *
 * This exception class should NOT be further derived.
 *
 */
public final class WFTaskStoppedExecutionException extends WFExecutionException implements WFNonDisplayableException {

    /**
     * Implements WFNonDisplayableException so a stop is not shown as an error; the class is final
     * so that marker cannot be lost.
     */
    public WFTaskStoppedExecutionException() {
    }

    public WFTaskStoppedExecutionException(String msg) {
        super(msg);
    }

    public WFTaskStoppedExecutionException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
