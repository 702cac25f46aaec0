package com.cisco.wfapi.subsystem;

/**
 *
 * Sets up the mechanisms required for WFSubsystem to invoke workflows.
 */
public interface WFInvoking {
    /**
     * Initializes the invoking subsystem with a WFInvoker interface.
     * The subsystem can use the WFInvoker interface to load and invoke workflows and monitor their outcomes.
     *
     * @param invoker the WFInvoker interface.
     * @throws WFSubsystemException if an error is produced.
     */
    public void initInvoking(WFInvoker invoker)
        throws WFSubsystemException;

    /**
     * Releases all resources related to the invoking subsystem.
     * This might invalidate WFTasks that had been loaded prior to release.
     */
    public void destroyInvoking();
}
