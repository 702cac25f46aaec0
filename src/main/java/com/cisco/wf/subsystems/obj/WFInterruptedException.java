package com.cisco.wf.subsystems.obj;

import com.cisco.wfapi.WFExecutionException;

/**
 * Thrown to indicate that the blocking thread is interrupted while waiting for a condition to occur.
 *
 */
public class WFInterruptedException extends WFExecutionException {
    /**
     * Leaves message and cause unset; prefer the cause-taking form when wrapping an underlying
     * interrupt so its stack is kept.
     */
    public WFInterruptedException() {
    }

    public WFInterruptedException(String message) {
        super(message);
    }

    public WFInterruptedException(String message, Throwable cause) {
        super(message, cause);
    }
}
