package com.cisco.wfapi;

import com.cisco.event.EventListener;

/**
 * Event listener for various task events.
 *
 */
public interface WFTaskListener extends EventListener {

    /**
     * Task started.
     * @param event the task event.
     */
    public void taskStarted(WFTaskEvent event);

    /**
     * Task ended.
     * @param event the task event.
     */
    public void taskEnded(WFTaskEvent event);

    /**
     * Task aborted.
     * @param event the task aborted event.
     */
    public void taskAborted(WFTaskAbortedEvent event);

    /**
     * Task stopped.
     * @param event the task event.
     */
    public void taskStop(WFTaskEvent event);

}
