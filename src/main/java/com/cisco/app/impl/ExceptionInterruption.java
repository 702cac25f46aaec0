package com.cisco.app.impl;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;

/**
 * Interruption carrying an exception into a running application task.
 * <p>
 * The task throws it at its next interruption point; the task wrappers
 * clear it and rethrow the exception it carries, so the workflow sees the
 * exception as if a step had thrown it.
 *
 * @see ApplicationExceptionInterruption
 */
abstract class ExceptionInterruption extends ApplicationInterruption {

    /**
     * The message goes to ApplicationInterruption. Subclasses supply the carried exception and the
     * logged trace object through the two abstract methods below.
     */
    ExceptionInterruption(String msg) {
        super(msg);
    }

    /**
     * Returns the exception to rethrow in the task once this interruption is cleared.
     */
    abstract ApplicationException getException();

    /**
     * Returns the object logged as the reason of this interruption.
     */
    abstract Throwable getExceptionTraceObject();

}
