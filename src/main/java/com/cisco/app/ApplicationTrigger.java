package com.cisco.app;

/**
 * An ApplicationTrigger initiates the execution of an Application.
 * It records its creation time and gives access to the values
 * it carries by identifier.
 *
 * @see Application
 */
public abstract class ApplicationTrigger {
    private final long time;

    /**
     * Protected ApplicationTrigger constructor.
     */
    protected ApplicationTrigger() {
        // The time is fixed at construction, before the trigger starts any task.
        time = System.currentTimeMillis();
    }

    /**
     * Returns the time of this ApplicationTrigger.
     *
     * @return the time in milliseconds since the standard base time, commonly
     *         referred as "the epoch" and defined as January 1, 1970, 00:00:00
     *         GMT
     */
    final public long getTime() {
        // Final, so subclasses cannot change when a trigger reports it was created.
        return time;
    }

    /**
     * Called when the specified associated application task has terminated.
     *
     * @param task the associated application task that has terminated.
     */
    protected void terminate(ApplicationTask task) {
    }

    /**
     * Called when the specified associated application task has been aborted.
     *
     * @param task the associated application task that has been aborted.
     * @param reason the cause of the abort condition
     */
    protected void abort(ApplicationTask task, ApplicationException reason) {
    }

    /**
     * Returns the value with the specified id in this ApplicationTrigger,
     * or null if this trigger contains no value for the key.
     *
     * @return the value with the specified id in this ApplicationTrigger
     */
    abstract public Object get(String id);

    /**
     * Returns true if this ApplicationTrigger contains the specified id.
     *
     * @param id a id in an ApplicationTrigger instance
     * @return true if this ApplicationTrigger contains the specified id
     */
    abstract public boolean containsKey(String id);

    /**
     * Returns the string representation of this ApplicationTrigger.
     *
     * @return the string representation of this ApplicationTrigger
     */
    public String toString() {
        // Subclasses extend paramString rather than this method to add fields.
        return "ApplicationTrigger[" + paramString() + "]";
    }

    /**
     * Returns the parameter string of this ApplicationTrigger.
     *
     * @return the parameter string of this ApplicationTrigger
     */
    public String paramString() {
        // Prints the raw epoch milliseconds, e.g. "time=1000".
        return new StringBuffer()
            .append("time=")
            .append(time)
            .toString();
    }
}
