package com.cisco.executor.impl;

import com.cisco.executor.Executor;
import com.cisco.executor.ParallelExecutor;
import com.cisco.lang.DeadlockError;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

/**
 * Allows multiple threads to run concurrently. The ParallelExecutor interface 
 * supports concurrency based on a specified limit.  Tasks added to a 
 * parallel executor begin running right away on a pooled worker, as long as the 
 * current number of active sessions is less than the client specified maximum.  
 * Once the maximum is reached, the configured max session policy decides 
 * whether the task is discarded, run in the calling thread, or waits for a 
 * session to be freed up.
 */
public class ParallelExecutorImpl extends ParallelExecutor implements Mnemonics, LogLevels {
	private Log mgrLog = null;
	private Log cLog = null;
	private ExecutorManagerImpl manager = null;
/**
 * ParallelExecutorImpl constructor.
 * @param manager the executor manager supplying the worker threads.
 * @param facility the facility identifying the client.
 * @param subfacility the subfacility identifying the client.
 */
public ParallelExecutorImpl(ExecutorManagerImpl manager, String facility, String subfacility) {
	super(manager, facility, subfacility);
	mgrLog = manager.getLog();
	cLog = Log.getLog(facility, subfacility);
	this.manager = manager;
	currentSessions = 0;
	maxSessionHandler = new RunMaxSessionActionHandler();

	clientPrefix = new StringBuffer().
					append(facility).
					append(":").
					append(subfacility).
					append(":").toString();

}
/**
 * Initialize the Executor.
 */
public void init() {
	// no specific initialization is needed
}

public void discardUponMaxSession() {
	maxSessionHandler = new DiscardMaxSessionActionHandler();
}

public void runUponMaxSession() {
	maxSessionHandler = new RunMaxSessionActionHandler();
}

public void waitUponMaxSession() {
	maxSessionHandler = new WaitMaxSessionActionHandler();
}


/**
 * Runs the task on a pooled worker when a session is free; otherwise applies the max session
 * policy. The session count goes up only when a worker is handed the task, and the worker's
 * WorkOrder brings it back down when it finishes.
 */
public void execute(String mnemonic, Runnable task) throws InterruptedException {
	if (mnemonic == null)
		throw new NullPointerException("invalid null mnemonic");

	if (Thread.interrupted())
		throw new InterruptedException();

	boolean handleMaxSession = false;

	WorkerPool.Worker worker = null;

	WorkOrder work = new WorkOrder(task, mnemonic);

	// The count check, the wait policy and the increment all happen under _lock, so two callers
	// cannot both take the last free session.
	synchronized(_lock) {
		// check whether the current session count has reached the max allowed.
		if (currentSessions >= getMaxSessions()) {
			// if this is wait policy then wait for a session to be freed up
			if (maxSessionHandler instanceof WaitMaxSessionActionHandler)
				maxSessionHandler.maxSessionAction(mnemonic, task);
			else
				handleMaxSession = true;
		}

		if (!handleMaxSession) {
			worker = manager.getWorker(getPriority(), new StringBuffer().
																		append(getClientSubfacility()).
																		append(mnemonic!=null?mnemonic:("")).
																		toString());
			if (cLog.isEnabled(XDEBUG))
				cLog.debug(XDEBUG, new StringBuffer().
															append(" assigned ").
															append(worker).
															toString());
		
			++currentSessions;
		}
	}

	// Discard and run policies are applied outside _lock, so a task run in the calling thread does
	// not hold up other submitters or finishing workers.
	if (handleMaxSession)
		maxSessionHandler.maxSessionAction(mnemonic, task);
	else
		worker.assignWork(work); // give the WorkOrder to the Worker.
}

/**
 * Like execute with the wait policy, but gives up after timeout milliseconds and returns false
 * without scheduling anything. A timeout of zero or less returns false at once when all sessions
 * are busy.
 */
public boolean attempt(String mnemonic, Runnable task, long timeout) throws InterruptedException {
	if (mnemonic == null)
		throw new NullPointerException("invalid null mnemonic");

	if (Thread.interrupted())
		throw new InterruptedException();

	WorkerPool.Worker worker = null;

	WorkOrder work = new WorkOrder(task, mnemonic);

	synchronized(_lock) {
		// wait for current session count to be less than max allowed.
		for (long end = System.currentTimeMillis()+timeout;
				currentSessions >= getMaxSessions();) {
			// The remaining time is worked out again after each wakeup, so a spurious or shared
			// notify cannot stretch the total wait. For example, with a timeout of 500 and a
			// wakeup 200 ms in, the next wait is for 300.
			timeout = end - System.currentTimeMillis();
			if (timeout <= 0)
				return false;

			_lock.wait(timeout);
		}

		worker = manager.getWorker(getPriority(), new StringBuffer().
																		append(getClientSubfacility()).
																		append(mnemonic!=null?mnemonic:("")).
																		toString());

		if (cLog.isEnabled(XDEBUG))
			cLog.debug(XDEBUG, new StringBuffer().
														append(" assigned ").
														append(worker).
														toString());

		++currentSessions;

	}

	worker.assignWork(work); // give the WorkOrder to the Worker.
	return true;
}


/**
 * Action taken when the number of current sessions has reached the maximum:
 * discard the task, run it in the calling thread, or wait for a session
 * to be freed up.
 * Once a handler is set, tasks are handled as specified 
 * until the policy is changed.
 */
abstract class MaxSessionActionHandler {
	/***
	 * Perform the Action specified by the Max Session handler.
	 *
	 * @param mnemonic 
	 * @param task the Runnable Task to be executed.
	 */
	abstract void maxSessionAction(String mnemonic, Runnable task) 
				throws InterruptedException;
}

/***
 * This class implements the Action to be Performed when the ParallelExecutor 
 * Discards the passed in tasks.
 */
class DiscardMaxSessionActionHandler extends MaxSessionActionHandler {
	/***
	 * Perform the Action specified by the Max Session handler.
	 *
	 * @param mnemonic 
	 * @param task the Runnable Task to be executed.
	 */
	void maxSessionAction(String mnemonic, Runnable task) throws InterruptedException
	{
	}
}

/***
 * This class implements the Action to be Performed when the ParallelExecutor 
 * must run the passed in tasks.
 * The task is executed in the calling thread and the number 
 * of running sessions is ignored while running the task.
 */
class RunMaxSessionActionHandler extends MaxSessionActionHandler {
	private String toString(String mnemonic, Runnable task) {
		return new StringBuffer().
					append("ParallelExecutor RunMaxSessionActionHandler :: Mnemonic= ").
					append(mnemonic).
					append(" Task=").
					append(task.toString()).
					toString();
	}

	/***
	 * Perform the Action specified by the Max Session handler.
	 *
	 * Runs the given task
	 * @param mnemonic 
	 * @param task the Runnable Task to be executed.
	 */
	void maxSessionAction(String mnemonic, Runnable task) throws InterruptedException 
	{
		int priority = Thread.currentThread().getPriority();
		boolean clean = true;

		// The task runs in the caller's thread at this executor's priority. The caller's own
		// priority is put back in the finally block.
		if (priority != getPriority())
			Thread.currentThread().setPriority(getPriority());

		try {
			if (mgrLog.isEnabled(XDEBUG))
				mgrLog.debug(XDEBUG, new StringBuffer().
												append(toString(mnemonic, task)).
												append(" started executing task").
												toString());

			task.run();

			if (mgrLog.isEnabled(XDEBUG))
				mgrLog.debug(XDEBUG, new StringBuffer().
												append(toString(mnemonic, task)).
												append(" finished executing task").
												toString());
		}
		catch (ThreadDeath t) {
			// After ThreadDeath, out-of-memory, stack overflow or DeadlockError, the thread
			// priority is left unrestored and the error is rethrown to the caller.
			clean = false;

			mgrLog.log("TASK_ABORTED",
											WARNING,
											new Object[] {new StringBuffer().
												append("Task Aborted :: ").
												append(toString(mnemonic, task)).
												toString()});

			if (cLog.isEnabled(DEBUG))
				cLog.debug(new StringBuffer().
									append(" Task Aborted :: ").
									append(toString(mnemonic, task)).
									toString(), t);

			throw t;
		}
		catch (OutOfMemoryError e) {
			clean = false;

			throw e;
		}
		catch (StackOverflowError e) {
			clean = false;

			throw e;
		}
		catch (DeadlockError e) {
			clean = false;

			throw e;
		}

		catch (Throwable t) {
			mgrLog.log("TASK_ABORTED",
											WARNING,
											new Object[] {new StringBuffer().
												append("Task Aborted :: ").
												append(toString(mnemonic, task)).
												toString()});

			if (cLog.isEnabled(DEBUG))
				cLog.debug(new StringBuffer().
									append(" Task Aborted :: ").
									append(toString(mnemonic, task)).
									toString(), t);

			mgrLog.log("EXECUTOR_UNCAUGHT_EXCEPTION",
										new Object[] {new StringBuffer("Uncaught exception while executing task - ").
											append(toString(mnemonic, task)).
											append(" from ").
											append(Thread.currentThread().getName()).
											toString(),
										t});
		}
		finally {
			if (clean && priority != getPriority())
				Thread.currentThread().setPriority(priority);
		}
	}
}

/***
 * This class implements the Action to be Performed when the ParallelExecutor 
 * must wait for a session to be freed up before the passed in task is handed
 * to a worker.
 */
class WaitMaxSessionActionHandler extends MaxSessionActionHandler {
	/***
	 * Perform the Action specified by the Max Session handler.
	 *
	 * Waits until the number of current sessions falls below the maximum.
	 * @param mnemonic 
	 * @param task the Runnable Task to be executed.
	 */
	void maxSessionAction(String mnemonic, Runnable task) throws InterruptedException 
	{
		// Returns once the count is below the maximum. The caller still takes the session itself;
		// this handler does not increment the count.
		synchronized (_lock) {
			// The while loop guards against spurious wakeups and against another thread taking the
			// freed session first.
			while (currentSessions >= getMaxSessions()) {
				_lock.wait();
			}
		}
	}
}


class WorkOrder implements Executor.Request {
	Runnable task = null;
	String	mnemonic = null;

	WorkOrder(Runnable task, String mnemonic) {
		this.task = task;
		this.mnemonic = mnemonic;
	}

	public Runnable getCommand() {
		return task;
	}

	public String  getMnemonic() {
		return mnemonic;
	}


	/**
	 * Assumes both tasks are Comparable; otherwise this throws ClassCastException.
	 */
	public int compareTo(Object o) {
		return ((Comparable)task).compareTo(((WorkOrder)o).task);
	}

	public void run() {
		boolean clean = true;

		Thread.currentThread().setName(new StringBuffer().
										append(getClientSubfacility()).
										append(mnemonic!=null?("_"+mnemonic):("")).
										toString());

		try {
			try {
				if (mgrLog.isEnabled(XDEBUG))
					mgrLog.debug(XDEBUG, new StringBuffer().
													append(this).
													append(" started executing task").
													toString());

				task.run();

				if (mgrLog.isEnabled(XDEBUG))
					mgrLog.debug(XDEBUG, new StringBuffer().
													append(this).
													append(" finished executing task").
													toString());
			}
			catch (ThreadDeath t) {
				mgrLog.log("TASK_ABORTED",
											WARNING,
											new Object[] {new StringBuffer().
												append("Task Aborted :: ").
												append(this).
												toString()});

				if (cLog.isEnabled(DEBUG))
					cLog.debug(new StringBuffer().
										append(" Task Aborted :: ").
										append(this).
										toString(), t);

				throw t;
			}
			catch (OutOfMemoryError e) {
				// On fatal errors the session is deliberately not released, so the count stays
				// raised for this worker.
				clean = false;
				throw e;
			}
			catch (StackOverflowError e) {
				clean = false;
				throw e;
			}
			catch (DeadlockError e) {
				clean= false;
				throw e;
			}
			catch (Throwable t) {
				mgrLog.log("TASK_ABORTED",
											WARNING,
											new Object[] {new StringBuffer().
												append("Task Aborted :: ").
												append(this).
												toString()});

				if (cLog.isEnabled(DEBUG))
					cLog.debug(new StringBuffer().
										append(" Task Aborted :: ").
										append(this).
										toString(), t);

				mgrLog.log("EXECUTOR_UNCAUGHT_EXCEPTION",
											new Object[] {new StringBuffer("Uncaught exception while executing task - ").
												append(this).
												append(" from ").
												append(Thread.currentThread().getName()).
												toString(),
											t});

			}
		} finally {

				// Releasing the session and waking one waiter under _lock lets a blocked execute
				// or attempt go ahead. Only one waiter is notified because each completion frees
				// exactly one session.
				if (clean) {
					synchronized(_lock) {
						--currentSessions;
						if (currentSessions < getMaxSessions()) {
							_lock.notify();
						}
					}
				}
		}

	}

	public String toString() {
		return new StringBuffer().
					append("ParallelExecutor WorkOrder :: Mnemonic= ").
					append(mnemonic).
					append(" Task=").
					append(task.toString()).
					toString();
	}


}

private Object _lock = new Object();

private int  currentSessions;
private MaxSessionActionHandler maxSessionHandler;

private String clientPrefix;

private WorkerPool workers = null;

}
