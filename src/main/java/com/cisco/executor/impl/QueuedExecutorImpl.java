package com.cisco.executor.impl;

import com.cisco.executor.Executor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.lang.DeadlockError;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

/**
 * Services a queue of tasks using a single available thread from the pool of threads. 
 * The tasks are put on the client queue and a single worker executes them
 * one by one.
 *
 * <p>
 * Each task scheduled by a client sharing this executor
 * is an instance of WorkOrder class. All these tasks will run in
 * a single thread.
 */
class QueuedExecutorImpl extends QueuedExecutor implements Mnemonics, LogLevels {
	Log mgrLog = null;
	Log cLog = null;
	ExecutorManagerImpl manager = null;
	WorkerPool.Worker worker_;


/**
 * QueuedExecutorImpl constructor.
 * @param manager the executor manager supplying the worker threads.
 * @param facility the facility identifying the client.
 * @param subfacility the subfacility identifying the client.
 */
public QueuedExecutorImpl(ExecutorManagerImpl manager, String facility, String subfacility) {
	super(manager, facility, subfacility);
	mgrLog = manager.getLog();
	cLog = Log.getLog(facility, subfacility);
	// A single WorkList instance serves this executor. At most one worker runs it at a time, and
	// it drains the shared queue.
	worklist = new WorkList();
	this.manager = manager;
}

/**
 * Interrupts are ignored.
 */
public void interrupt() {
}

public boolean interrupted() {
	return false;
}


public void execute(String mnemonic, Runnable task) throws InterruptedException {
	if (mnemonic == null)
		throw new NullPointerException("invalid null mnemonic");

	WorkOrder work = new WorkOrder(task, mnemonic);

	// The task is queued before the worker check, so a WorkList that is just finishing either
	// polls it or sees it in its final peek and starts a new worker.
	getQueue().put(work);
	synchronized(_lock) {
		// Only one worker is started per executor, so tasks run one at a time in queue order.
		if (worker_ == null) {
			worker_ = manager.getWorker(getPriority(),
											new StringBuffer().
													append(getClientSubfacility()).
													append(mnemonic!=null?mnemonic:("")).
													toString());
			worker_.assignWork(worklist);
		}
	}
}

public boolean attempt(String mnemonic, Runnable task, long timeout) throws InterruptedException {
	if (mnemonic == null)
		throw new NullPointerException("invalid null mnemonic");

	WorkOrder work = new WorkOrder(task, mnemonic);

	// Returns false if the queue did not accept the task within timeout; in that case no worker is
	// started.
	if (!getQueue().offer(work, timeout))
		return false;

	synchronized(_lock) {
		if (worker_ == null) {
			worker_ = manager.getWorker(getPriority(),
											new StringBuffer().
													append(getClientSubfacility()).
													append(mnemonic!=null?mnemonic:("")).
													toString());

			worker_.assignWork(worklist);
		}
	}

	return true;
}



/**
 * WorkList runs all the tasks from the Client Queue
 * sequentially in a single thread.
 */
class WorkList implements Runnable {

	WorkOrder cOrder = null;
	String workerName = null;
	public void run() {

		// The worker is captured at start so that later checks only clear worker_ if it still
		// refers to this run's worker and not to a newer one.
		WorkerPool.Worker currentWorker = worker_;
		boolean bDone = false;

		boolean clean = true;
		try {

			if (mgrLog.isEnabled(XDEBUG))
				mgrLog.debug(XDEBUG, "start executing worklist");

			currentWorker.setName(getClientSubfacility());

			// execute the tasks one by one
			while(true) {
				// Reset for each task, so only the last task's fatal error keeps the worker from
				// being released.
				clean = true;
				// as soon as there are no more tasks, get out.
				// poll does not wait.
				WorkOrder work = null;

				try {
					// A zero timeout means the loop ends as soon as the queue is empty instead of
					// blocking the pooled thread.
					work = (WorkOrder)getQueue().poll(0);
				}
				catch (InterruptedException e) {
					// we always want to keep this thread alive
					// irrespective of a interrupts arriving.
					continue;
				}

				if (work == null)
					break;

				// set the thread assigned to this client
				// executor to run the specified work order.
				// set the mnemonic if specified.
				String mnemonic = work.mnemonic;
				workerName = new StringBuffer().
										append(getClientSubfacility()).
										append(mnemonic!=null?("_"+mnemonic):("")).
										toString();

				currentWorker.setName(workerName);

				// for debugging, cache the assigned work order
				cOrder = work;

				try {
					work.run();

				}
				catch (ThreadDeath t) {
					// an attempt to abort the task has been caught
					// propagate it to the caller.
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
					mgrLog.log("EXECUTOR_UNCAUGHT_EXCEPTION",
												new Object[] {new StringBuffer("Uncaught exception while executing task - ").
													append(WorkList.this).
													append(" from ").
													append(Thread.currentThread().getName()).
													toString(),
												t});

				}				
				finally {

					// Skipped after fatal errors, so the name and interrupt status are left as the
					// failing task set them.
					if (clean) {
						// we need to reset the worker thread name
						// even if there was an error in the work.
						worker_.setName(getClientSubfacility());

						// check and clear the interrupted flag left
						// set by the task.
						Thread.currentThread();
						// Clears an interrupt left by a task so that it cannot affect the next
						// task or the next poll on this thread.
						if (Thread.interrupted()) {
							mgrLog.log("INTERRUPTED_SET",
														WARNING,
														new Object[] {new StringBuffer().
																append("Client Info =").
																append(WorkList.this.toString()).
																toString()});

							if (cLog.isEnabled(DEBUG))
								cLog.debug(new StringBuffer().
													append(WorkList.this).
													append(" : interrupted the executor thread, interrupted flag not cleared upon return").
													toString());
						}
					}
				}

			}// end while

			// we are done with the specified list of work.
			workerName = null;
			cOrder = null;

			synchronized(_lock) {
				if (worker_ == currentWorker)
					worker_ = null;
			}

			if (mgrLog.isEnabled(XDEBUG))
				mgrLog.debug(XDEBUG, new StringBuffer().
												append(WorkList.this).
												append(" finished executing worklist").
												toString());
		}
		finally {
			// in case of an uncaught error this worker dies,
			// so a new worker takes over the tasks left.
			synchronized(_lock) {
				if (worker_ == currentWorker)
					worker_ = null;
				// Closes the race with a task queued after the last poll but before worker_
				// was cleared: if work remains, a new worker takes over the list.
				if (worker_ == null && getQueue().peek() != null) {
					worker_ = manager.getWorker(getPriority(), getClientSubfacility());
					worker_.assignWork(worklist);
				}
			}
		}
	}

	public String toString() {
		return new StringBuffer().
				append("QueuedExecutorWorkList : WorkerName =").
				append(workerName).
				append(" Current WorkOrder =").
				append(cOrder).
				toString();
	}
}

/**
 * WorkOrder is created per runnable specified by the client thread.
 */
class WorkOrder implements Executor.Request {
	Runnable task = null;
	String  mnemonic = null;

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
		try {

			if (mgrLog.isEnabled(XDEBUG))
				mgrLog.debug(XDEBUG, new StringBuffer().
												append(this).
												append(" starting task").
												toString());

			task.run();

			if (mgrLog.isEnabled(XDEBUG))
				mgrLog.debug(XDEBUG, new StringBuffer().
												append(this).
												append(" finished task").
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

			// propagate the aborted task to the caller.
			throw t;
		}
		catch (OutOfMemoryError e) {
			throw e;
		}
		catch (StackOverflowError e) {
			throw e;
		}
		catch (DeadlockError e) {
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
	}

	public String toString() {
		return new StringBuffer().
				append("QueuedExecutor WorkOrder :: Mnemonic= ").
				append(mnemonic).
				append(" Task=").
				append(task.toString()).
				toString();
	}
}


//
//  _lock guards the assignment of the worker thread
//  that runs the work list.
//
private Object _lock = new Object();
private WorkList worklist;

}// End of QueuedExecutorImpl
