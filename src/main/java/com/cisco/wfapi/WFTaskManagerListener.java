package com.cisco.wfapi;

/**
 * A work flow task manager listener.
 * <p>
 * Note: Start and end task notifications are guaranteed.
 * Abort notification is <b>not</b> guaranteed.
 *
 */
public interface WFTaskManagerListener
{
    /**
     * Started and running a task.
     * @param task the task that started running.
     */
    public void taskStarted(WFTask task);

    /**
     * A task finished.
     * @param task the task that finished.
     */
    public void taskEnded(WFTask task);

    /**
     * A task aborted with an error.
     * @param task the task that errored.
     * @param cause the cause.
     */
    public void taskAborted(WFTask task, Throwable cause);

}
