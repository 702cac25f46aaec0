/*
 * Runs a workflow task inside application-task bookkeeping. execute() logs start, calls
 * TaskImpl.init, and runs the wrapped task. On success it logs the end and calls cleanup with
 * ENDED; on failure it logs an abort and calls cleanup with an aborted state, then rethrows.
 * Parent, source, destination, media-instance and session properties pass straight to the wrapped
 * task, while ID and start time come from the WFTask superclass. Task listeners go on the
 * manager's event queue keyed by this wrapper, not on the wrapped task.
 */
package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.app.WFAppTask;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfframework.obj.WFTask;
import com.cisco.wfframework.obj.WFTaskIDGenerator;

public class WFAppTaskWrapper extends WFTask implements WFAppTask, LogLevels, Mnemonics
{
	private final ApplicationManagerImpl.TaskImpl task;

	private final com.cisco.wfapi.WFTask wftask;

	private final ApplicationManagerImpl mgr;

	private final boolean isDefault;


	/**
	 * Always throws; super(0,0) exists only to satisfy the superclass constructor call.
	 */
	protected WFAppTaskWrapper() {
		super(0,0);
		throw new IllegalStateException("invalid constructor");
	}

	public WFAppTaskWrapper(ApplicationManagerImpl.TaskImpl task, com.cisco.wfapi.WFTask wftask, boolean isDefault, ApplicationManagerImpl mgr) {
		// Each wrapper draws a fresh ID from the shared generator and uses its creation time as
		// start time; execute() later uses this ID as the tid.
		super(WFTaskIDGenerator.instance().next(),System.currentTimeMillis());
		this.task = task;
		this.wftask = wftask;
		this.mgr = mgr;
		this.isDefault = isDefault;
		if ( wftask instanceof WFAbstractAppTask ) {
			// Only WFAbstractAppTask instances are paired with this wrapper through the manager's
			// bridge; other task types get no link.
			mgr.bridge.setTask((WFAbstractAppTask)wftask, this);
		}
	}


	public Application getApplication() { return task.application; }

	public ApplicationTrigger getTrigger() { return task.trigger; }

	public ApplicationTask getTask() { return task; }

	public boolean isStopping() { return wftask.isStopping(); }

	public void stop() { wftask.stop(); }

	/**
	 * Parent is read from the wrapped task; with no parent the TASK messages are used, otherwise
	 * SUBTASK messages, which also carry task.tid next to tid, and isDefault picks the DFLT_
	 * variants.
	 */
	void taskStarted(Long tid) {
		// log task started (if parent==null), subtask started (if parent not null)
		if ( mgr.log.isEnabled(DEBUG) ) {
			if ( getParent()==null ) {
				mgr.log.debug(isDefault?"DFLT_TASK_INIT":"TASK_INIT", new Object[]{task.application,task.trigger,tid,this.getClass()});
			}
			else {
				mgr.log.debug(isDefault?"DFLT_SUBTASK_INIT":"SUBTASK_INIT", new Object[]{task.application,task.trigger, task.tid,tid,this.getClass()});
			}
		}

		// Sits between the two log blocks so INIT is logged before the task is initialised and
		// STARTING after.
		task.init(tid,this);

		// log task starting (if parent==null), subtask starting (if parent not null)
		if ( mgr.log.isEnabled(DEBUG) ) {
			if ( getParent()==null ) {
				mgr.log.debug(isDefault?"DFLT_TASK_STARTING":"TASK_STARTING", new Object[]{task.application,task.trigger,tid,this.getClass()});
			}
			else {
				mgr.log.debug(isDefault?"DFLT_SUBTASK_STARTING":"SUBTASK_STARTING", new Object[]{task.application,task.trigger,task.tid,tid,this.getClass()});
			}
		}
	} //taskStarted

	void taskEnded(Long tid, ApplicationTask.State state, ApplicationTaskEvent event) {
		// log task ended (if parent==null), subtask ended (if parent not null)
		if ( mgr.log.isEnabled(DEBUG) ) {
			if ( getParent()==null ) {
				mgr.log.debug(isDefault?"DFLT_TASK_ENDED":"TASK_ENDED", new Object[]{task.application,task.trigger,tid,this.getClass()});
			}
			else {
				mgr.log.debug(isDefault?"DFLT_SUBTASK_ENDED":"SUBTASK_ENDED", new Object[]{task.application,task.trigger, task.tid,tid,this.getClass()});
			}
		}

		if (mgr.log.isEnabled(XDEBUG))
			mgr.log.debug(XDEBUG, "Done executing wrapped task. Task id="+this.getID() +
				",State="+state);

		// cleanup
		task.cleanup(tid, state, event);
	} //taskEnded

	/**
	 * The log flag sets the level: false logs the abort only when DEBUG is on, true always logs it
	 * through log().
	 */
	void taskAborted(Long tid, ApplicationTask.State state, ApplicationTaskEvent event, Throwable e, boolean log) {
		// log task aborted (if parent==null), subtask aborted (if parent not null)
		if ( !log ) {
			if ( mgr.log.isEnabled(DEBUG) ) {
				if ( getParent()==null ) {
					mgr.log.debug(isDefault?"DFLT_TASK_ABORTED":"TASK_ABORTED", new Object[]{task.application,task.trigger,tid,this.getClass(),e});
				}
				else {
					mgr.log.debug(isDefault?"DFLT_SUBTASK_ABORTED":"SUBTASK_ABORTED", new Object[]{task.application,task.trigger, task.tid,tid,this.getClass(),e});
				}
			}
		}
		else {
			if ( getParent()==null ) {
				mgr.log.log(isDefault?"DFLT_TASK_ABORTED":"TASK_ABORTED", new Object[]{task.application,task.trigger,tid,this.getClass(),e});
			}
			else {
				mgr.log.log(isDefault?"DFLT_SUBTASK_ABORTED":"SUBTASK_ABORTED", new Object[]{task.application,task.trigger, task.tid,tid,this.getClass(),e});
			}
		}

		if (mgr.log.isEnabled(XDEBUG))
			mgr.log.debug(XDEBUG, "Done executing wrapped task. Task id="+this.getID() +
				",State="+state);

		// cleanup
		task.cleanup(tid, state, event);
	} //taskAborted

	/**
	 * Every exit path except the three serious errors goes through exactly one of taskEnded or
	 * taskAborted, so cleanup runs once per run.
	 */
	public void execute() throws WFRuntimeException {
		// Boxed once so the same Long reaches init and cleanup.
		Long tid = new Long(getID());
		try {
			taskStarted(tid);
			try {
				wftask.execute();
			}
			catch ( ExceptionInterruption i ) {
				// The interruption is cleared and its inner exception rethrown, so the outer
				// catches classify it by its real type and not as a wrapper.
				i.clear();
				if (mgr.log.isEnabled(XDEBUG))
					mgr.log.debug(XDEBUG, "unwrapping exception interruption from execute()");

				throw i.getException();
			}

			// event type 2 accompanies the normal ENDED state
			taskEnded(tid, ApplicationTask.ENDED, new ApplicationTaskEvent(task,ApplicationTaskEvent.TASK_ENDED));
		}
		catch ( com.cisco.contact.ContactInactiveException e ) {
			// The contact is removed before aborting so hasActiveContacts() reflects it: if that
			// was the last contact the result is false and the abort is logged only at DEBUG.
			task.removeContact(e.getContact(), e);
			taskAborted(tid, new ApplicationTask.AbortedImpl(e), new ApplicationTaskEvent(task,e), e, task.hasActiveContacts());
			throw e;
		}
		catch ( ApplicationException e ) {
			taskAborted(tid, new ApplicationTask.AbortedImpl(e), new ApplicationTaskEvent(task,e), e, true);
			throw e;
		}
		catch ( WFRuntimeException e ) {
			ApplicationTaskEvent event = new ApplicationTaskEvent(task,e);
			taskAborted(tid, new ApplicationTask.AbortedImpl(event.getException()), event, e, true);
			throw e;
		}
		catch ( StackOverflowError e ) {
			throw e;
		}
		catch ( OutOfMemoryError e ) {
			throw e;
		}
		catch ( ThreadDeath e ) {
			throw e;
		}
		catch ( Throwable e ) {
			// The event derives the exception from e; that exception, not e, becomes the aborted
			// state's cause and is what gets thrown.
			ApplicationTaskEvent event = new ApplicationTaskEvent(task,e);
			taskAborted(tid, new ApplicationTask.AbortedImpl(event.getException()), event, e, true);
			throw event.getException();
		}
	} //execute


	/**
	 * The wrapped task owns these properties, so values set here are the ones it sees.
	 */
	public void setParent(com.cisco.wfapi.WFTask parent) { wftask.setParent(parent); }

	public com.cisco.wfapi.WFTask getParent() { return wftask.getParent(); }

	public void setSourceID(String id) { wftask.setSourceID(id); }

	public String getSourceID() { return wftask.getSourceID(); }

	public void setDestinationID(String id) { wftask.setDestinationID(id); }

	public String getDestinationID() { return wftask.getDestinationID(); }

	public void setMediaInstanceID(Object id) { wftask.setMediaInstanceID(id); }

	public Object getMediaInstanceID() { return wftask.getMediaInstanceID(); }

	public void setSessionHandled(boolean flag) { wftask.setSessionHandled(flag); }

	public boolean isSessionHandled() { return wftask.isSessionHandled(); }

	/**
	 * Events are matched to WFTaskEvent with this wrapper as key, so removeTaskListener must go
	 * through the same wrapper to find the listener.
	 */
	public void addTaskListener(WFTaskListener l) {
		// register with the event queue directly rather than with the wrapped task
		mgr.services.getEventQueue().addEventListener(l, com.cisco.wfapi.WFTaskEvent.class, this);
	}

	public boolean removeTaskListener(WFTaskListener l) {
		return mgr.services.getEventQueue().removeEventListener(l, com.cisco.wfapi.WFTaskEvent.class, this);
	}

	public void dump(java.io.PrintWriter out) {
		out.println("An object of "+this.getClass().getName());
		out.println("State: "+task.getState());
		out.println("Application: "+task.application);
		out.println("Trigger: "+task.trigger);
		// A caller's IndentingPrintWriter is reused so the nested block indents relative to the
		// caller's current level.
		com.cisco.io.IndentingPrintWriter ipw =
			(out instanceof com.cisco.io.IndentingPrintWriter ?
				(com.cisco.io.IndentingPrintWriter)out :
				new com.cisco.io.IndentingPrintWriter(out, "   "));

		try {
			ipw.increaseIndent();

			ipw.println("An object of "+wftask.getClass().getName());
			ipw.println("ID: "+getID());
			ipw.println("Start time (ms): "+getStartTimeMillis());
			ipw.println("Source ID: "+getSourceID());
			ipw.println("Destination ID: "+getDestinationID());
			ipw.println("Media Instance ID: "+getMediaInstanceID());
			ipw.println("Session handled: "+isSessionHandled());

			if ( wftask instanceof com.cisco.debug.Debuggable ) {
				((com.cisco.debug.Debuggable)wftask).dump(ipw);
			}
		}
		finally {
			// Restores the indent even when a nested dump throws, which matters when ipw is the
			// caller's own writer.
			ipw.decreaseIndent();
		}
	}

	/**
	 * Delegates, so the wrapper prints as the task it wraps.
	 */
	public String toString() { return wftask.toString(); }


}
