/*
 * Carries an ApplicationException captured from a script or task as an interruption. It uses the
 * exception's message as the interruption text and exposes the same exception both as the
 * exception and as the trace object.
 */
package com.cisco.app.impl;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;

/**
 * Class for storing exceptions captured from an application script or task.
 */
class ApplicationExceptionInterruption extends ExceptionInterruption {

    private final ApplicationException e;

    public ApplicationExceptionInterruption(ApplicationException e) {
        super(e.getMessage());
        this.e = e;
    }

    ApplicationException getException( ) {
        return e;
    }

    Throwable getExceptionTraceObject( ) {
        return e;
    }

    public boolean matches(ApplicationInterruption interruption) {
        return this.equals(interruption);
    }

    /**
     * Two instances are equal, and therefore match, only when their wrapped exceptions are equal
     * by the exception's own equals; any other type gives false.
     */
    public boolean equals(Object o) {
        if ( o instanceof ApplicationExceptionInterruption ) {
            return this.e.equals(((ApplicationExceptionInterruption)o).e);
        } else {
            return false;
        }
    }

}
