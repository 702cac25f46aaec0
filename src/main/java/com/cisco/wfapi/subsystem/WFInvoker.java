package com.cisco.wfapi.subsystem;

import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * Provides the invoking subsystem with an interface that can be used to invoke workflows' tasks.
 */
public interface WFInvoker {
    /**
     * Loads a workflow by name.
     *
     * @param name the name of the workflow to load.
     * @return the workflow
     * @throws WFException if the workflow cannot be loaded.
     */
    public WFWorkflow loadWorkflow(String name)
            throws WFException;

    /**
     * Creates a WFWorkflowTask for the stated workflow.
     *
     * @param workflow the workflow.
     * @return the workflow task.
     * @throws WFException if the workflow task cannot be created.
     */
    public WFWorkflowTask createWorkflowTask(WFWorkflow workflow)
            throws WFException;

    /**
     * Invokes a task and waits for its completion.
     *
     * @param task the task to invoke and wait for.
     * @throws WFException if the workflow task invocation produces an error.
     */
    public void invoke(WFTask task)
            throws WFException;

    /**
     * Invoke a task. Subject to the value of waitForCompletion, this method might
     * return before the task is complete. In this case, the caller is responsible
     * for examining the outcome of the workflow(s) task to learn of its disposition.
     *
     * @param task the WFTask to invoke.
     * @param waitForCompletion If true, wait for task to complete. Otherwise, if task is asynchronous,
     * don't wait for it to complete.
     * @throws WFException if the workflow task invocation produces an error.
     */
    public void invoke(WFTask task, boolean waitForCompletion)
            throws WFException;

    /**
     * Invokes a task and waits for its completion, up to a given timeout.
     *
     * @param task the task to invoke and wait for.
     * @param timeout the maximum time to wait.
     * @return true if the workflow completed, else false.
     * @throws WFException if the workflow task invocation produces an error.
     */
    public boolean invoke(WFTask task, long timeout)
            throws WFException;
}
