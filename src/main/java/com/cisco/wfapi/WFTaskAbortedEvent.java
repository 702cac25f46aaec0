/*
 * Task event with id TASK_ABORTED that carries the exception that aborted the task. Dispatch calls
 * taskAborted on WFTaskListener receivers and hands any other listener to the superclass dispatch.
 */
package com.cisco.wfapi;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;

/**
 * WFTaskEvent that is aborted.
 *
 */
public class WFTaskAbortedEvent extends WFTaskEvent {

    private final Exception e;

    public WFTaskAbortedEvent(WFTask source, Exception e) {
        super(source, TASK_ABORTED);
        // A null exception is refused, so getException never returns null.
        if (e == null) {
            throw new IllegalArgumentException("invalid null exception");
        }
        this.e = e;
    }

    /**
     * Get the exception of abort.
     * @return the exception of abort.
     */
    public final Exception getException() {
        return e;
    }

    protected void dispatchEvent(EventListener listener, EventListenerMap map) {
        // This override is needed because the base task event dispatch has no case for
        // TASK_ABORTED.
        if (listener instanceof WFTaskListener) {
            WFTaskListener taskListener = (WFTaskListener) listener;
            taskListener.taskAborted(this);
        } else {
            super.dispatchEvent(listener, map);
        }
    }

    /**
     * Get the parameter string for debugging only.
     */
    public String paramString() {
        return new StringBuffer()
        .append("TASK_ABORTED")
        .append(",exception=").append(e).toString();
    }

}
