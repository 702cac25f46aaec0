package com.cisco.wfapi;

/**
 * Exception that occurs when a workflow is completed.
 */
public class WFWorkflowCompletedExecutionException extends WFExecutionException {

    /**
     * Signals completion through the exception path; the message may be null.
     */
    public WFWorkflowCompletedExecutionException() {
    }

    public WFWorkflowCompletedExecutionException(String msg) {
        super(msg);
    }
}
