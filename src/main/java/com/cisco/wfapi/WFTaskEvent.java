package com.cisco.wfapi;

import com.cisco.event.Event;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;

/**
 * Base class for all task events.
 *
 */
public class WFTaskEvent extends TimedEvent implements SingleThreadModel {

    /**
     * TASK_FIRST and TASK_LAST bound the valid ids; a new id outside 1..4 needs both limits moved
     * or the constructor rejects it.
     */
    public final static int TASK_FIRST = 1;
    public final static int TASK_STARTED = 1;
    public final static int TASK_ENDED = 2;
    public final static int TASK_ABORTED = 3;
    public final static int TASK_STOP = 4;
    public final static int TASK_LAST = 4;

    /**
     * Allocate a new event.
     */
    public WFTaskEvent(WFTask source, int id) {
        super(source, id);
        if (id < TASK_FIRST || id > TASK_LAST) {
            throw new IllegalArgumentException("invalid TaskEvent identifier: " + id);
        }
    }

    /**
     * Get the task source.
     * @return the task source.
     */
    public final WFTask getTask() {
        return (WFTask) getSource();
    }

    /**
     * TASK_ABORTED is left out because WFTaskAbortedEvent handles it; an abort built as a plain
     * WFTaskEvent goes to the superclass dispatch instead.
     */
    protected void dispatchEvent(EventListener listener, EventListenerMap map) {
        if (listener instanceof WFTaskListener) {
            WFTaskListener taskListener = (WFTaskListener) listener;
            switch (id) {
            case TASK_STARTED:
                taskListener.taskStarted(this);
                return;
            case TASK_ENDED:
                taskListener.taskEnded(this);
                return;
            case TASK_STOP:
                taskListener.taskStop(this);
                return;
            }
        }
        super.dispatchEvent(listener, map);
    }

    /**
     * Called after the event has been dispatched.
     * If this is an end or abort event, then remove all listeners from the map
     * for this task.
     * @param map the event listener map.
     */
    protected final void dispatchDone(EventListenerMap map) {
        // Ended and aborted are final states, so all listeners registered for this task source are
        // dropped once dispatch is done.
        if (id == TASK_ENDED || id == TASK_ABORTED) {
            map.removeAll(getSource());
        }
    }

    /**
     * Get the parameter string for debugging only.
     */
    public String paramString() {
        // TASK_ABORTED falls to the default text here; WFTaskAbortedEvent overrides this method.
        switch (id) {
        case TASK_STARTED:
            return "TASK_STARTED";
        case TASK_ENDED:
            return "TASK_ENDED";
        case TASK_STOP:
            return "TASK_STOP";
        default:
            return "unknown id: " + id;
        }
    }

}
