/*
 * Exception subtype of WFExecutionException with no-arg, message, and message-with-cause
 * constructors, each delegating directly to the matching superclass constructor.
 */
package com.cisco.wf.subsystems.obj;

import com.cisco.wfapi.WFExecutionException;

public class WFInvalidStateException extends WFExecutionException {
    public WFInvalidStateException() {
        super();
    }

    public WFInvalidStateException(String x) {
        super(x);
    }

    public WFInvalidStateException(String message, Throwable cause) {
        super(message, cause);
    }

}
