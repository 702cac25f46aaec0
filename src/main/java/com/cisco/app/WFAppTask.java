package com.cisco.app;

import com.cisco.wfapi.WFTask;

/**
 * An interface for an application workflow task. 
 * 
 * @see WFWorkflowAppTask
 * @see WFAppStep
 */
public interface WFAppTask
extends WFTask
{
    /**
     * Returns the current Application instance.
     *
     * @return the current Application instance
     */
    public Application getApplication();

    /**
     * Returns the current Trigger instance.
     *
     * @return the current Trigger instance
     */
    public ApplicationTrigger getTrigger();

    /**
     * Returns the current ApplicationTask instance.
     *
     * @return the current ApplicationTask instance
     */
    public ApplicationTask getTask();
}
