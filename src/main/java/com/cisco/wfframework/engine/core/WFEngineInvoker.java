package com.cisco.wfframework.engine.core;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.cisco.event.EventQueue;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTaskAbortedEvent;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflowCompletedExecutionException;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.util.WorkflowRepository;
import com.cisco.wfframework.obj.WFEngineAmbient;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.util.Vector;

/**
 * The engine's invoker: it loads workflows ("file://" paths from the file system, other names
 * from the workflow repository) into its cache, creates their tasks and runs tasks on its
 * worker threads. While a task runs, its task events (started, then ended or aborted) are
 * posted on the engine's event queue and the real-time statistics are kept.
 * <p>
 * It is also the engine ambient of the workflows, through which Call Subflow steps load their
 * sub-flows.
 */
public final class WFEngineInvoker implements WFInvoker, WFEngineAmbient
{
	private static final String PROTOCOL_PREFIX_FILE = "file://";

	private final EventQueue queue;
	private final WFTracingLog trace;
	private final WFEngineWorkflowCache cache;
	private final PooledExecutor executor;
	private WorkflowRepository repository = null;
	private boolean shutdown = false;

	/** Pending reactive debug requests, a Vector of DebugRequest. */
	private final Vector debugRequests = new Vector();

	WFEngineInvoker(EventQueue queue, WFTracingLog trace, int maxTasks)
	{
		this.queue = queue;
		this.trace = trace;
		cache = new WFEngineWorkflowCache(this, queue);
		// The queue is unbounded and the pool has maxTasks threads, so at most maxTasks tasks run
		// at once. E.g. with 10, an 11th task waits in the queue and execute does not block.
		executor = new PooledExecutor(new LinkedQueue(), maxTasks);
		executor.setMinimumPoolSize(maxTasks);
		executor.setThreadFactory(new ThreadFactory() {
			private int threadNum = 0;
			// Synchronized so each thread of this invoker gets a distinct number.
			public synchronized Thread newThread(Runnable command) {
				Thread t = new Thread(command, "WFEngineInvoker-" + threadNum++);
				t.setDaemon(true);
				return t;
			}
		});
	}

	/**
	 * @return The cache of the loaded workflows.
	 */
	public com.cisco.wfapi.WFWorkflowCache getWorkflowCache()
	{
		return cache;
	}

	/**
	 * @return The names of the workflows the engine has loaded.
	 */
	public String[] getLoadedNames()
	{
		return cache.getNames();
	}

	//---------------------------------------------------------------------
	// Loading
	//---------------------------------------------------------------------

	/**
	 * Returns the named workflow, loaded and preprocessed once and then taken from the cache.
	 * @param name "file://" followed by a path, or the name of a script in the repository.
	 */
	public WFWorkflow loadWorkflow(String name) throws WFException
	{
		return (WFWorkflow)cache.get(name, null);
	}

	/**
	 * Reads the named workflow from the file system or from the repository.
	 */
	WFWorkflow read(String name) throws WFException
	{
		if (name.toLowerCase().startsWith(PROTOCOL_PREFIX_FILE))
		{
			try
			{
				return WFWorkflow.load(name.substring(PROTOCOL_PREFIX_FILE.length()));
			}
			catch (Exception e)
			{
				throw new WFException("Failed to load application from the file system: " + name, e);
			}
		}
		com.cisco.wfapi.WFWorkflow wf = getRepository().load(name);
		if (wf == null)
			throw new WFException("Application not found in the repository: " + name);
		return (WFWorkflow)wf;
	}

	private synchronized WorkflowRepository getRepository() throws WFException
	{
		// Created on the first repository load. A failure leaves it null, so the next load tries
		// again.
		if (repository == null)
		{
			try
			{
				repository = new WorkflowRepository();
			}
			catch (Exception e)
			{
				throw new WFException("Repository not enabled", e);
			}
		}
		return repository;
	}

	//---------------------------------------------------------------------
	// Tasks
	//---------------------------------------------------------------------

	/**
	 * Creates a task running the workflow; if a debugger waits for a task of this workflow,
	 * the task is a debug task handed to it.
	 */
	public com.cisco.wfapi.WFWorkflowTask createWorkflowTask(com.cisco.wfapi.WFWorkflow workflow) throws WFException
	{
		return createWorkflowTask((WFWorkflow)workflow);
	}

	public WFWorkflowTask createWorkflowTask(WFWorkflow wf)
	{
		DebugRequest request = null;
		// A request is removed when taken, so each waiting debugger gets at most one task.
		synchronized (debugRequests)
		{
			for (int i = 0; i < debugRequests.size(); i++)
			{
				DebugRequest r = (DebugRequest)debugRequests.elementAt(i);
				if (r.name.equals(wf.getName()))
				{
					request = r;
					debugRequests.removeElementAt(i);
					break;
				}
			}
		}
		if (request != null)
		{
			WFEngineWorkflowDebugTask task = new WFEngineWorkflowDebugTask(wf);
			// false when the debugger stopped waiting: the debug task is dropped and an ordinary
			// task is returned.
			if (request.setTask(task))
				return task;
		}
		return new WFEngineWorkflowTask(wf);
	}

	/**
	 * Waits until a task of the named workflow is created, for at most timeout ms.
	 * @return The task, held at its first step, or null.
	 */
	public WFEngineWorkflowDebugTask waitForTask(String name, long timeout) throws InterruptedException
	{
		DebugRequest request = new DebugRequest(name);
		// Registered before waiting. The finally removes it whether a task came, the wait timed
		// out or was interrupted.
		debugRequests.addElement(request);
		try
		{
			return request.waitForTask(timeout);
		}
		finally
		{
			debugRequests.removeElement(request);
		}
	}

	public void invokeWorkflowTask(WFWorkflowTask task)
	{
		try
		{
			invoke(task);
		}
		catch (WFException e)
		{
			trace.Trace(WFTracingLog.ERROR, "TASK_INVOKE_FAILURE", "Task=" + task.getID() + ",Exception=" + e);
		}
	}

	public void invoke(WFTask task) throws WFException
	{
		start(task);
	}

	public void invoke(WFTask task, boolean waitForCompletion) throws WFException
	{
		Run run = start(task);
		if (waitForCompletion)
			run.waitDone(0);
	}

	public boolean invoke(WFTask task, long timeout) throws WFException
	{
		return start(task).waitDone(timeout);
	}

	private Run start(WFTask task) throws WFException
	{
		Run run = new Run(task);
		// The Run is built before the check, and a shut-down invoker refuses the task.
		synchronized (this)
		{
			if (shutdown)
				throw new WFException("Engine shut down; task not run: " + task.getID());
		}
		try
		{
			executor.execute(run);
		}
		catch (InterruptedException e)
		{
			throw new WFException("Interrupted while starting task " + task.getID(), e);
		}
		return run;
	}

	/**
	 * Stops taking tasks and interrupts the running ones.
	 */
	void shutdown()
	{
		synchronized (this)
		{
			shutdown = true;
		}
		// shutdownNow interrupts the workers. The drained Runs never started; discarding them
		// posts an abort and wakes their waiters.
		executor.shutdownNow();
		java.util.List queued = executor.drain();
		for (int i = 0; i < queued.size(); i++)
			((Run)queued.get(i)).discard();
	}

	/**
	 * Runs one task on a worker thread.
	 */
	private final class Run implements Runnable
	{
		private final WFTask task;
		private boolean done = false;

		Run(WFTask task)
		{
			this.task = task;
		}

		public void run()
		{
			WFRealTimeDataManager stats = WFRealTimeDataManager.instance();
			// Counted and announced before execute; each run then ends in exactly one of ended or
			// aborted.
			stats.taskStarted(task);
			queue.postEvent(new WFTaskEvent(task, WFTaskEvent.TASK_STARTED));
			try
			{
				task.execute();
				ended();
			}
			catch (WFWorkflowCompletedExecutionException e)
			{
				ended();
			}
			catch (Exception e)
			{
				aborted(e);
			}
			catch (ThreadDeath e)
			{
				aborted(new WFException(e.toString(), e));
				throw e;
			}
			catch (Error e)
			{
				aborted(new WFException(e.toString(), e));
			}
			finally
			{
				// Set however the task ends, so waitDone always wakes.
				synchronized (this)
				{
					done = true;
					notifyAll();
				}
			}
		}

		/**
		 * Ends a task that was still queued at shutdown: it is aborted without running.
		 */
		void discard()
		{
			try
			{
				WFException e = new WFException("Engine shut down; task not run: " + task.getID());
				// No taskAborted here: the task never started, so it was never counted.
				trace.Trace(WFTracingLog.DEBUG, "TASK_ABORTED", "Task=" + task.getID() + ",Exception=" + e);
				queue.postEvent(new WFTaskAbortedEvent(task, e));
			}
			finally
			{
				synchronized (this)
				{
					done = true;
					notifyAll();
				}
			}
		}

		private void ended()
		{
			WFRealTimeDataManager.instance().taskEnded(task);
			queue.postEvent(new WFTaskEvent(task, WFTaskEvent.TASK_ENDED));
		}

		private void aborted(Exception e)
		{
			trace.Trace(WFTracingLog.DEBUG, "TASK_ABORTED", "Task=" + task.getID() + ",Exception=" + e);
			WFRealTimeDataManager.instance().taskAborted(task);
			queue.postEvent(new WFTaskAbortedEvent(task, e));
		}

		/**
		 * Waits for the end of the task, for at most timeout ms (0: no limit).
		 * @return true if the task has ended.
		 */
		synchronized boolean waitDone(long timeout) throws WFException
		{
			// Unused when timeout is 0, which means no limit.
			long end = System.currentTimeMillis() + timeout;
			try
			{
				while (!done)
				{
					if (timeout == 0)
						wait();
					else
					{
						// Recomputed after each wake, so an early wake-up waits only for the time
						// left.
						long left = end - System.currentTimeMillis();
						if (left <= 0)
							break;
						wait(left);
					}
				}
			}
			catch (InterruptedException e)
			{
				throw new WFException("Interrupted while waiting for task " + task.getID(), e);
			}
			return done;
		}
	}

	/**
	 * A debugger's wait for the next task of a workflow.
	 */
	private static final class DebugRequest
	{
		final String name;
		private WFEngineWorkflowDebugTask task = null;
		private boolean abandoned = false;

		DebugRequest(String name)
		{
			this.name = name;
		}

		/**
		 * @return false if the debugger stopped waiting, so the task must run undebugged.
		 */
		synchronized boolean setTask(WFEngineWorkflowDebugTask task)
		{
			if (abandoned)
				return false;
			this.task = task;
			notifyAll();
			return true;
		}

		synchronized WFEngineWorkflowDebugTask waitForTask(long timeout) throws InterruptedException
		{
			// Unlike waitDone, a timeout of 0 or less here returns null at once.
			long end = System.currentTimeMillis() + timeout;
			while (task == null)
			{
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					break;
				wait(left);
			}
			// Set under the same lock as setTask, so a task is either handed over (setTask true)
			// or the request is abandoned (false), never both.
			abandoned = (task == null);
			return task;
		}
	}
}
