package com.cisco.app;

/**
 * An InterruptibleAction interface that may be executed and
 * interrupted by the Application environment.
 */
public interface InterruptibleAction {
    /**
     * Runs this InterruptibleAction.
     *
     * @return the result of this InterruptibleAction
     * @exception ApplicationException
     *            the current application has been aborted
     */
    public Object run()
        throws ApplicationException, ApplicationInterruption;

    /**
     * Interrupts the execution of this InterruptibleAction with a given
     * interruption event.
     */
    public void interrupt(ApplicationInterruption interruption);
}
