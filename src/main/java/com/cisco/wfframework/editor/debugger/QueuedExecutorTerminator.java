/*
 * Runnable that, when run, interrupts the worker thread of the QueuedExecutor it was built with,
 * breaking off whatever that thread is running or waiting on.
 */
package com.cisco.wfframework.editor.debugger;

import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;

public class QueuedExecutorTerminator implements Runnable
{
	QueuedExecutor executor=null;
	
	private QueuedExecutorTerminator()
	{
	}
	
	public QueuedExecutorTerminator(QueuedExecutor executor)
	{
		this.executor=executor;
	}
	
	public void run()
	{
		executor.getThread().interrupt();
	}
}
