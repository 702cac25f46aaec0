package com.cisco.util;

import EDU.oswego.cs.dl.util.concurrent.Executor;

/**
 * This <tt>IndirectExecutor</tt> wraps another <tt>Executor</tt>
 * and delivers commands with <tt>execute()</tt> indirectly, that is to
 * say, whereas the underlying executor may allow for the
 * <tt>execute()</tt> method to return immediately without guarantee that
 * the command has been run, the <tt>IndirectExecutor</tt> hands each
 * command to the underlying executor and waits for it to complete
 * before returning.
 */
public class IndirectExecutor implements Executor
{
	private final Executor executor;
	
	protected IndirectExecutor()
	{ throw new IllegalStateException("invalid constructor"); }

	/**
	 * Construct an <tt>IndirectExecutor</tt> that indirectly executes
	 * commands with the given <tt>Executor</tt>.
	 * 
	 * @throws	NullPointerException if <tt>executor</tt> is null
	 */
	public IndirectExecutor(Executor executor)
	{
		if (executor == null)
			throw new NullPointerException("invalid null executor");
		
		this.executor = executor;
	}
	
	/**
	 * Get the <tt>Executor</tt> that this <tt>IndirectExecutor</tt>
	 * is indirectly executing.
	 */
	public final Executor getExecutor()
	{
		return executor;
	}
	
	public void execute(Runnable command)
	throws InterruptedException
	{
		Command cmd = new Command(command);
		
		//obtain lock to the command
		synchronized (cmd)
		{
			// Runs while holding cmd's lock; Command.run() is synchronized and so cannot finish
			// before wait() releases the lock, so the notify cannot be lost.
			executor.execute(cmd);
			
			//wait until the command's run() has finished and
			//notified; run() cannot start before this thread
			//releases the lock by waiting
			while (!cmd.done)
				cmd.wait();
		}
	}
	
	private static class Command implements Runnable
	{
		private final Runnable command;
		private boolean done = false;
		
		public Command(Runnable command)
		{ this.command = command; }
		
		public synchronized void run()
		{
			try { command.run(); }
			finally { done = true; notify(); }
		}
	}
}
