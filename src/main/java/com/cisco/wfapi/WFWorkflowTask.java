package com.cisco.wfapi;

/**
 * A workflow task is a workflow running in a
 * thread.
 * <p>
 * Workflow tasks are associated with particular
 * {@link WFWorkflow workflows}.
 *
 */
public interface WFWorkflowTask extends WFTask
{

    /**
     * Get the name of the workflow.
     * @return the name.
     */
    public String getWorkflowName();

    /**
     * Get the number of steps executed at this point in the overall task.
     * @return the number of executed steps (from the workflow
     * executing on this thread).
     */
    public int getNumExecutedSteps();

    /**
     * Get the context of the workflow.
     * @return the context of the workflow.
     */
    public WFContext getContext();

    /**
     * Get the private context of the workflow.
     * @return the private context of the workflow.
     */
    public WFContext getContextPrivate();

    /**
     * Set the script id (full name) that handles exceptions raised
     * by the given script.  If exception handler is null, then cleared.
     * @param fullScriptId the full script identifier.
     * @param exceptionHandler the exception handler script.
     * @param forEvent the event that calls it.
     * @throws WFRuntimeException on failure.
     */
    public void setExceptionHandler(String fullScriptId,
                                    String exceptionHandler,
                                    String forEvent)
    throws WFRuntimeException;

    /**
     * Clear the script id (full name) that handles exceptions
     * raised by the given script.
     * @param fullScriptId the full script identifier.
     * @throws WFRuntimeException on failure.
     */
    public void clearExceptionHandler(String fullScriptId)
    throws WFRuntimeException;


}
