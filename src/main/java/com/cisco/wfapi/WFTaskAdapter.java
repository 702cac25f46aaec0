package com.cisco.wfapi;

/**
 * Class implements the task listener interface.
 *
 */
public abstract class WFTaskAdapter implements WFTaskListener {

    /**
     * Task started.
     * @param event the task event.
     */
    public void taskStarted(WFTaskEvent event) {
    }

    /**
     * Task ended.
     * @param event the task event.
     */
    public void taskEnded(WFTaskEvent event) {
    }

    /**
     * Task aborted.
     * @param event the task aborted event.
     */
    public void taskAborted(WFTaskAbortedEvent event) {
    }

    /**
     * Task stopped.
     * @param event the task event.
     */
    public void taskStop(WFTaskEvent event) {
    }

}
