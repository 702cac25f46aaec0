package com.cisco.wfapi;

/**
 * All WFPlatform exceptions which should support root cause must implement this interface.
 */
public interface WFExceptionCause {

    /**
     * @return root cause.
     */
    public Throwable getRootCause();
}
