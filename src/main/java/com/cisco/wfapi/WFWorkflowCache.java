package com.cisco.wfapi;

/**
 * Interface implemented by a work flow cache.
 *
 */
public interface WFWorkflowCache
{

    /**
     * Given a name and a source workflow, return the workflow from the cache.
     * If there was no cache or it was out of date, create a newly parsed workflow and
     * cache it.
     * @param name the name.
     * @param src the source workflow.
     * @return the workflow if execution is successful.
     * @throws WFException if execution fails.
     */
    public WFWorkflow get(String name, WFWorkflow src) throws WFException;

    /**
     * Given a name, return the workflow from the cache or refresh the local copy of the
     * workflow.
     * @param name the name.
     * @return the workflow if execution is successful.
     * @throws WFException if execution fails.
     */
    public WFWorkflow refresh(String name) throws WFException;

    /**
     * Remove all workflows from the cache.
     */
    public void clear();

    /**
     * Add a workflow status cache listener.
     * @param listener the listener.
     */
    public void addWorkflowListener(WFWorkflowListener listener);

    /**
     * Remove a workflow status cache listener.
     * @param listener the listener.
     * @return if the listener was removed.
     */
    public boolean removeWorkflowListener(WFWorkflowListener listener);
}
