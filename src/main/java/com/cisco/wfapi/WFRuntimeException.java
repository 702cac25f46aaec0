package com.cisco.wfapi;

/**
 * Base class for all other runtime exceptions.
 *
 */
public class WFRuntimeException extends WFException {

    /**
     * Every constructor delegates to WFException with the same arguments.
     */
    public WFRuntimeException() {
    }

    public WFRuntimeException(String msg) {
        super(msg);
    }

    public WFRuntimeException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
