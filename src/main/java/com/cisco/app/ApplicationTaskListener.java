package com.cisco.app;

import com.cisco.event.EventListener;

/**
 * Listener for ApplicationTask events.
 */
public interface ApplicationTaskListener
    extends EventListener
{
    /**
     * Invoked when a new task has started.
     *
     * @param e the ApplicationTaskEvent instance
     */
    public abstract void taskStarted(ApplicationTaskEvent e);

    /**
     * Invoked when a task has ended.
     *
     * @param e the ApplicationTaskEvent instance
     */
    public abstract void taskEnded(ApplicationTaskEvent e);

    /**
     * Invoked when a task has been aborted.
     *
     * @param e the ApplicationTaskEvent instance
     */
    public abstract void taskAborted(ApplicationTaskEvent e);
}
