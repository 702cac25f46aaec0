package com.cisco.wfapi;

/**
 * Base Exception class for exceptions detected by the WFExecution Java API.
 *
 */
public class WFExecutionException extends WFRuntimeException {

    /**
     * Leaves the message null; the other constructors pass theirs up the chain unchanged.
     */
    public WFExecutionException() {}

    public WFExecutionException(String msg) {
        super(msg);
    }

    public WFExecutionException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

}
