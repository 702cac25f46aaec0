package com.cisco.wfapi;

/**
 * A work flow task is a {@link com.cisco.wfapi.WFWorkflow work flow} running in a
 * thread.
 * <p>
 * Certain kinds of tasks cannot be stopped at arbitrary times. In this case, stop()
 * will not stop the task's execution, just set a flag that is obtainable via
 * isStopping() and which the task must check and react to when and if it is
 * appropriate to do so.
 *
 */
public interface WFTask
{
    /**
     * Get this task's ID.
     * @return the id.
     */
    public long getID();

    /**
     * When this task was started.
     * @return the start time.
     */
    public long getStartTimeMillis();

    /**
     * Is this task stopping.
     * @return is stopping.
     */
    public boolean isStopping();

    /**
     * Stop this task.
     */
    public void stop();

    /**
     * Execute this task.
     * @throws WFRuntimeException if this task cannot be executed.
     */
    public void execute() throws WFRuntimeException;

    /**
     * Set this task's parent.
     * @param parent the parent.
     */
    public void setParent(WFTask parent);

    /**
     * Get this task's parent.
     * @return the parent.
     */
    public WFTask getParent();

    /**
     * Set the source id. (this is a session support API)
     * @param id the source id or <code>null</code> if none.
     */
    public void setSourceID(String id);

    /**
     * Get the source id. (this is a session support API)
     * @return the id or <code>null</code> if none.
     */
    public String getSourceID();

    /**
     * Set the destination id. (this is a session support API)
     * @param id the destination id or <code>null</code> if none.
     */
    public void setDestinationID(String id);

    /**
     * Get the destination id. (this is a session support API)
     * @return the id or <code>null</code> if none.
     */
    public String getDestinationID();

    /**
     * Set the media instance id. (this is a session support API)
     * @param mediaInstanceID the media instance id.
     */
    public void setMediaInstanceID(Object mediaInstanceID);

    /**
     * Get the media instance id. (this is a session support API)
     * @return the media instance id.
     */
    public Object getMediaInstanceID();

    /**
     * Set if this task has been handled by a session, i.e.
     * a higher-level, specific session.
     * @param handled if the task has been handled.
     */
    public void setSessionHandled(boolean handled);

    /**
     * Get if this task has been handled by a session, i.e.
     * a higher-level, specific session.
     * @return if the task has been handled.
     */
    public boolean isSessionHandled();

    /**
     * Add a task listener.
     * @param listener the listener.
     */
    public void addTaskListener(WFTaskListener listener);

    /**
     * Remove a task listener.
     * @param listener the listener.
     * @return if the listener was removed.
     */
    public boolean removeTaskListener(WFTaskListener listener);

}
