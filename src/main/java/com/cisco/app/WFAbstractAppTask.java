/*
 * Abstract WFAppTask that forwards its application, trigger, task, ID, start time and listener
 * registration to another WFAppTask installed through setTask. The parent, source and destination
 * identifiers, media instance, session-handled flag and stop request are kept locally and never
 * forwarded. Subclasses supply execute().
 */
package com.cisco.app;

import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTaskListener;

/**
 * An abstract WFAppTask implementation.
 * 
 * @see WFAppTask
 * @see WFAppStep
 */
public abstract class WFAbstractAppTask
implements WFAppTask
{
    /**
     * Delegate set by setTask; while it is null, the forwarding methods return null, 0 or false,
     * or do nothing.
     */
    private WFAppTask task = null;
    /**
     * Set only by stop() and never cleared in this class; execute() implementations can poll
     * isStopping() to end early.
     */
    protected boolean stopping = false;
	private WFTask parent = null;
	private String source = null;
	private String destination = null;
	private Object media = null;
	private boolean handled = false;

    /**
     * Package-private, so only classes in this package can bind or replace the delegate.
     */
    void setTask(WFAppTask task) {
	this.task = task;
    }

    public final Application getApplication() {
	return (task == null) ? null : task.getApplication();
    }

    public final ApplicationTrigger getTrigger() {
	return (task == null) ? null : task.getTrigger();
    }

    public final ApplicationTask getTask() {
	return (task == null) ? null : task.getTask();
    }

    public final long getID() {
	return (task == null) ? 0 : task.getID();
    }

    public long getStartTimeMillis() {
	return (task == null) ? 0 : task.getStartTimeMillis();
    }

    public boolean isStopping() {
        return stopping;
    }

    public void stop() {
        stopping = true;
    }

    public abstract void execute()
        throws WFRuntimeException;

	public void setParent(WFTask parent) {
		this.parent = parent;
	}

	public WFTask getParent() {
		return parent;
	}

	public void setSourceID(String sourceID) {
		this.source = sourceID;
	}

	public String getSourceID() {
		return this.source;
	}

	public void setDestinationID(String destinationID) {
		this.destination = destinationID;
	}

	public String getDestinationID() {
		return this.destination;
	}

	public void setMediaInstanceID(Object mediaInstanceID) {
		this.media = mediaInstanceID;
	}

	public Object getMediaInstanceID() {
		return this.media;
	}

	public void setSessionHandled(boolean handled) {
		this.handled = handled;
	}

	public boolean isSessionHandled() {
		return this.handled;
	}

    /**
     * A listener added before setTask is dropped, not kept for later delegation.
     */
    public final void addTaskListener(WFTaskListener l) {
	if (this.task != null)
		this.task.addTaskListener(l);
    }

    public final boolean removeTaskListener(WFTaskListener l) {
	return (this.task == null) ? false : this.task.removeTaskListener(l);
    }
}
