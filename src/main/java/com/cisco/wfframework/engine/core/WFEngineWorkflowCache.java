package com.cisco.wfframework.engine.core;

import com.cisco.event.EventQueue;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowEvent;
import com.cisco.wfapi.WFWorkflowListener;

import java.util.Hashtable;

/**
 * The engine's loaded and preprocessed workflows, by name. Refreshing a script drops it and
 * tells the workflow listeners (WFWorkflowEvent), so the subsystems reload it.
 */
final class WFEngineWorkflowCache implements com.cisco.wfapi.WFWorkflowCache
{
	private final WFEngineInvoker invoker;
	private final EventQueue queue;
	private final Hashtable workflows = new Hashtable();

	WFEngineWorkflowCache(WFEngineInvoker invoker, EventQueue queue)
	{
		this.invoker = invoker;
		this.queue = queue;
	}

	/**
	 * Returns the workflow cached under the name. If there is none, src (when given) or else
	 * the workflow the invoker loads by that name is cached and preprocessed. It is cached
	 * first, so a script calling itself as a sub-flow finds itself while it is preprocessed.
	 */
	public synchronized WFWorkflow get(String name, WFWorkflow src) throws WFException
	{
		// The lock is held through read and preprocess, so concurrent gets of one name load it
		// once. The monitor is reentrant, so a self-call during preprocess returns the entry put
		// below.
		WFWorkflow cached = (WFWorkflow)workflows.get(name);
		if (cached != null)
			return cached;
		com.cisco.wfframework.obj.WFWorkflow wf = (src != null) ? (com.cisco.wfframework.obj.WFWorkflow)src : invoker.read(name);
		workflows.put(name, wf);
		boolean ok = false;
		try
		{
			wf.preprocess();
			ok = true;
		}
		finally
		{
			// On failure the entry is dropped and the exception passes on, so the next get loads
			// it again.
			if (!ok)
				workflows.remove(name);
		}
		return wf;
	}

	/**
	 * Drops the named script, tells the listeners, and loads it again if it was loaded.
	 * @return The reloaded script, or null if it was not loaded.
	 */
	public synchronized WFWorkflow refresh(String name) throws WFException
	{
		Object old = workflows.remove(name);
		// Posted even when the name was not cached.
		queue.postEvent(new WFWorkflowEvent(this, WFWorkflowEvent.WF_REFRESH, name));
		return (old == null) ? null : get(name, null);
	}

	/**
	 * Drops every script and tells the listeners.
	 */
	public synchronized void clear()
	{
		workflows.clear();
		queue.postEvent(new WFWorkflowEvent(this, WFWorkflowEvent.WF_REFRESH_ALL));
	}

	/**
	 * @return The names of the loaded workflows.
	 */
	public synchronized String[] getNames()
	{
		// A copy, so callers may iterate it while the cache changes.
		return (String[])workflows.keySet().toArray(new String[workflows.size()]);
	}

	public void addWorkflowListener(WFWorkflowListener listener)
	{
		queue.addEventListener(listener, WFWorkflowEvent.class);
	}

	public boolean removeWorkflowListener(WFWorkflowListener listener)
	{
		return queue.removeEventListener(listener, WFWorkflowEvent.class);
	}
}
