package com.cisco.app;

/**
 * An UninterruptibleAction interface that may be executed
 * through ApplicationTask.doUninterruptible.
 *
 * @see InterruptibleAction
 */
public interface UninterruptibleAction {
    /**
     * Runs this UninterruptibleAction.
     *
     * @return the result of this UninterruptibleAction.
     * @exception ApplicationException
     *            the current application has been aborted
     */
    public Object run()
        throws ApplicationException;
}
