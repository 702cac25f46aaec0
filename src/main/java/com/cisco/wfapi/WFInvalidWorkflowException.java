package com.cisco.wfapi;

/**
 * Exception that occurs when a workflow is invalid.
 *
 */
public class WFInvalidWorkflowException extends WFPreprocessException {

    public WFInvalidWorkflowException() {
    }

    /**
     * Message and cause go straight to WFPreprocessException, so this type adds only its class for
     * catching.
     */
    public WFInvalidWorkflowException(String msg) {
        super(msg);
    }

    public WFInvalidWorkflowException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
