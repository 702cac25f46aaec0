package com.cisco.app;

/**
 * An ApplicationTaskListener adapter with empty
 * implementations of all listener methods.
 */
public abstract class ApplicationTaskAdapter
    implements ApplicationTaskListener
{
    /**
     * ApplicationTaskAdapter constructor.
     */
    public ApplicationTaskAdapter() {
    }

    /**
     * Invoked when the task has started.
     *
     * @param e the ApplicationTaskEvent instance
     */
    public void taskStarted(ApplicationTaskEvent e) {
    }

    /**
     * Invoked when the task has ended.
     *
     * @param e the ApplicationTaskEvent instance
     */
    public void taskEnded(ApplicationTaskEvent e) {
    }

    /**
     * Invoked when the task has been aborted.
     *
     * @param e the ApplicationTaskEvent instance
     */
    public void taskAborted(ApplicationTaskEvent e) {
    }
}
