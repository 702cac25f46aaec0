package com.cisco.wfframework.engine.core;

import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfapi.WFTaskStoppedExecutionException;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowTask;
import com.cisco.wfframework.system.WFEngineServices;

/**
 * A workflow task a remote debugger steps through. It runs on an engine worker thread like
 * any task, but before each step it waits until the debugger (RemoteWorkflowTask) lets it take
 * one step. The stepping state is shared with the tasks copied from it, so a wrapper built
 * with the copy constructor is stepped through the same debugger.
 * <p>
 * A task no debugger holds has no stepping state and runs its steps freely: that is the
 * engine's ordinary task (WFEngineWorkflowTask), which the application manager runs in its
 * application task the same way (WFWorkflowAppDebugTaskWrapper).
 */
public class WFEngineWorkflowDebugTask extends WFWorkflowTask
{
	private static final long serialVersionUID = -8313845961651883377L;

	/**
	 * Stepping state, shared by a task and its copies; null when no debugger holds the task.
	 */
	protected transient Stepper stepper;

	/**
	 * Creates a task with the given ID and start time and no workflow.
	 */
	public WFEngineWorkflowDebugTask(long id, long time)
	{
		super(id, time);
		// A task made this way is debugged: it waits at each step until the debugger lets it go.
		stepper = new Stepper();
	}

	/**
	 * Creates a task sharing the stack and the stepping state of the given one.
	 */
	public WFEngineWorkflowDebugTask(WFEngineWorkflowDebugTask task)
	{
		super(task);
		// The same Stepper, not a new one, so the debugger's permits and release also reach this
		// copy.
		stepper = task.stepper;
	}

	/**
	 * Creates a debug task that runs the workflow from its start step.
	 */
	public WFEngineWorkflowDebugTask(WFWorkflow workflow)
	{
		this(workflow, true);
	}

	/**
	 * Creates a task that runs the workflow from its start step.
	 * @param debugged false for a task no debugger holds, which runs its steps freely.
	 */
	protected WFEngineWorkflowDebugTask(WFWorkflow workflow, boolean debugged)
	{
		super(workflow);
		// With no Stepper, executeStep and execute never wait for a debugger.
		stepper = debugged ? new Stepper() : null;
	}

	/**
	 * Waits for the debugger's permission, then executes the step.
	 */
	public WFConnection executeStep(WFStep step) throws WFRuntimeException
	{
		// Blocks until the debugger grants one step. Once released, every later step calls stop(),
		// since released is never reset.
		if (stepper != null && stepper.arrive(step))
			stop();
		return super.executeStep(step);
	}

	/**
	 * Executes the task, then tells the debugger it ended or failed.
	 */
	public void execute() throws WFRuntimeException
	{
		if (stepper == null)
		{
			super.execute();
			return;
		}
		// Every outcome reaches finish(), so a debugger blocked in step() always wakes. The
		// failure is rethrown unchanged to the engine.
		try
		{
			super.execute();
			stepper.finish(null);
		}
		catch (WFRuntimeException e)
		{
			stepper.finish(e);
			throw e;
		}
		catch (RuntimeException e)
		{
			stepper.finish(e);
			throw e;
		}
		catch (Error e)
		{
			stepper.finish(e);
			throw e;
		}
	}

	/**
	 * Lets the task take one step and waits until it reaches the next one or ends.
	 * @return The next step, or null when the task has ended.
	 * @exception WFRuntimeException The task failed; the failure is thrown again here.
	 */
	public WFStep stepAndReturnConnection() throws WFRuntimeException
	{
		return stepper.step();
	}

	/**
	 * @return The step the task waits at or executes, or null once it has ended.
	 */
	public WFStep getDebugStep()
	{
		return stepper.getCurrent();
	}

	/**
	 * Ends the debugging: the task is no longer held, and it stops at its next step.
	 */
	public void stopDebugging()
	{
		stepper.release();
	}

	public void addTaskListener(WFTaskListener listener)
	{
		WFEngineServices.instance().getSystemService().getEventQueue().addEventListener(listener, WFTaskEvent.class, this);
	}

	public boolean removeTaskListener(WFTaskListener listener)
	{
		return WFEngineServices.instance().getSystemService().getEventQueue().removeEventListener(listener, WFTaskEvent.class, this);
	}

	/**
	 * Hands the steps of a running task one at a time to the debugger.
	 */
	static final class Stepper
	{
		/**
		 * arrived counts the steps the task has reached. permits counts steps let go but not yet
		 * taken.
		 */
		private int arrived = 0;
		private int permits = 0;
		private boolean released = false;
		private boolean done = false;
		private Throwable failure = null;
		private WFStep current = null;

		/**
		 * Called by the task before each step; waits for a permit.
		 * @return true if the debugging ended, so the task must stop.
		 */
		synchronized boolean arrive(WFStep step) throws WFRuntimeException
		{
			// Set before notifyAll, so step() returns the step the task has just reached.
			current = step;
			arrived++;
			notifyAll();
			// After release the task waits for no permit at all.
			while (permits == 0 && !released)
				waitInterruptibly();
			// After a release with no permit granted, permits stays at 0 rather than going
			// negative.
			if (permits > 0)
				permits--;
			return released;
		}

		private void waitInterruptibly() throws WFRuntimeException
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				// wait() clears the interrupt status when it throws, so the interruption is
				// reported only as this exception.
				throw new WFTaskStoppedExecutionException();
			}
		}

		synchronized void finish(Throwable t)
		{
			done = true;
			// Kept until step() reports it. A null failure means the task ended normally.
			failure = t;
			current = null;
			notifyAll();
		}

		synchronized WFStep step() throws WFRuntimeException
		{
			// The first step is only let go once the task waits at it.
			while (!done && arrived == 0)
				waitInterruptibly();
			// The task must reach one more step than it has so far. With 3 arrivals, target is 4.
			int target = arrived + 1;
			// No permit is granted once the task has ended.
			if (!done)
			{
				permits++;
				notifyAll();
			}
			while (!done && arrived < target)
				waitInterruptibly();
			// The failure is thrown once. Later calls return current, which finish() set to null.
			if (done && failure != null)
			{
				Throwable t = failure;
				failure = null;
				if (t instanceof WFRuntimeException)
					throw (WFRuntimeException)t;
				// Wraps anything that is not a WFRuntimeException, keeping it as the cause.
				throw new WFRuntimeException(t.toString(), t);
			}
			return current;
		}

		synchronized WFStep getCurrent()
		{
			return current;
		}

		synchronized void release()
		{
			// Permanent: a released task never waits again.
			released = true;
			notifyAll();
		}
	}
}
