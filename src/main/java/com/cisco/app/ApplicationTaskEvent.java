package com.cisco.app;

import com.cisco.event.Event;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;

/**
 * An event signalling a state change of an ApplicationTask.
 */
public class ApplicationTaskEvent
    extends Event
    implements SingleThreadModel
{
    /**
     * ApplicationTask state events.
     */
    public static final int TASK_FIRST   = 1;

    /**
     * Ids must stay within TASK_FIRST..TASK_LAST; the constructor rejects anything outside 1..3.
     */
    public static final int TASK_STARTED = 1;
    public static final int TASK_ENDED   = 2;
    public static final int TASK_ABORTED = 3;

    public static final int TASK_LAST    = 3;

    /**
     * Null for started and ended events; never null for events built with an exception.
     */
    private final ApplicationException e;

    /**
     * Private default constructor.
     */
    private ApplicationTaskEvent() {
        // Only present so e, a final field, is assigned on every path.
        e = null;
    }

    /**
     * Initializes a ApplicationTaskEvent instance
     * with the source task object and the specified identifier.
     *
     * @param task the task instance
     * @param id   the event identifier
     */
    public ApplicationTaskEvent(ApplicationTask task, int id) {
        // The super call must come first, so the range check runs only after the base Event is
        // built.
        super(task, id);
        if (id < TASK_FIRST || id > TASK_LAST) {
            throw new IllegalArgumentException(
                "invalid ApplicationTaskEvent identifier: " + id
            );
        }
	// Even with id TASK_ABORTED this constructor leaves the exception null.
	this.e = null;
    }

    /**
     * Initializes an aborting ApplicationTaskEvent instance
     * with the source task object and the specified exception.
     *
     * @param task the task instance
     * @param e    the ApplicationException instance
     */
    public ApplicationTaskEvent(ApplicationTask task, ApplicationException e) {
        // Always an abort event, and the exception must not be null.
        super(task, TASK_ABORTED);
        if (e == null) {
            throw new IllegalArgumentException("invalid null exception");
        }
        this.e = e;
    }

    /**
     * Initializes an aborting ApplicationTaskEvent instance
     * with the source task object and the specified exception.
     *
     * @param task the task instance
     * @param e    the wrapped exception instance
     */
    public ApplicationTaskEvent(ApplicationTask task, Throwable e) {
        super(task, TASK_ABORTED);
        if (e == null) {
            throw new IllegalArgumentException("invalid null exception");
        }
        // Wraps any Throwable in an ApplicationTargetException, so getException always returns an
        // ApplicationException.
        this.e = new ApplicationTargetException(e);
    }

    /**
     * Returns the task instance associated with this ApplicationTaskEvent.
     *
     * @return the task instance associated with this ApplicationTaskEvent
     */
    public final ApplicationTask getTask() {
        return (ApplicationTask)getSource();
    }

    /**
     * Returns the ApplicationException instance associated
     * with this ApplicationTaskEvent.
     *
     * @return the ApplicationException instance associated
     *         with this ApplicationTaskEvent
     */
    public final ApplicationException getException() {
        return e;
    }

    /**
     * Dispatches this Event object to the specified EventListener
     * for the specified EventSource object.
     */
    protected void dispatchEvent(
        EventListener listener,
        EventListenerMap map
    ) {
        // Invoke the specified Event Listeners with the adequate method.
        if (listener instanceof ApplicationTaskListener) {
            ApplicationTaskListener l = (ApplicationTaskListener)listener;
            // A listener of another type, or an unknown id, falls through to the generic Event
            // dispatch.
            switch (super.id) {
            case TASK_STARTED:
                l.taskStarted(this);
                return;

            case TASK_ENDED:
                l.taskEnded(this);
                return;

            case TASK_ABORTED:
                l.taskAborted(this);
                return;

            default:
                // Handled by default.
            }
        }

        // We haven't been able to handle the listener
        // so we pass it to the generic Event class.
        super.dispatchEvent(listener, map);
    }

    /**
     * Dispatched notification from an ApplicationTaskEvent instance
     * to all its corresponding ApplicationTaskListener instances
     * after all its ApplicationTaskEvent listener have been notified.
     *
     * @param map the EventListenerMap containing all the registered listeners.
     */
    protected void dispatchDone(EventListenerMap map) {
	// Ended and aborted are final events, so every listener registered for this task is dropped
	// once they are dispatched. Started keeps them registered.
	if (super.id != TASK_STARTED) {
	    map.removeAll(getSource());
	}
    }

    public String paramString() {
        switch (super.id) {
	case TASK_STARTED:
	    return "TASK_STARTED";

	case TASK_ENDED:
	    return "TASK_ENDED";

        case TASK_ABORTED:
	    return "TASK_ABORTED,e=" + e;

        default:
	    return "unknown id: " + super.id;
        }
    }
}
