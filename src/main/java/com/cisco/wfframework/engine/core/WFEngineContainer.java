package com.cisco.wfframework.engine.core;

import com.cisco.event.EventQueue;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFTaskEvent;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.subsystem.WFSubsystemEvent;
import com.cisco.wfapi.subsystem.WFSubsystemListener;
import com.cisco.wfframework.WFFramework;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.system.WFEngineServices;
import com.cisco.wfframework.system.WFTracingService;

import java.util.Hashtable;

/**
 * The engine as its subsystems and its running workflows see it: tracing services, the event
 * queue with the subsystem and task listeners, and where the engine's RMI services are.
 */
final class WFEngineContainer implements WFSubsystemContainer, WFWorkflowRTContainer
{
	/** sub-facility name -> WFTracingService */
	private final Hashtable tracing = new Hashtable();

	public int getMajorVersion()
	{
		return WFFramework.MAJOR_VERSION;
	}

	public int getMinorVersion()
	{
		return WFFramework.MINOR_VERSION;
	}

	/**
	 * Returns the tracing service of the given sub-facility of the engine's facility; one
	 * service serves every caller naming the same sub-facility.
	 */
	public WFTracingLog addTracingService(String name)
	{
		synchronized (tracing)
		{
			// Get or create under one lock, so two first callers with the same name get one
			// service.
			WFTracingService service = (WFTracingService)tracing.get(name);
			if (service == null)
			{
				service = new WFTracingService();
				service.setupSubFacilities(name);
				tracing.put(name, service);
			}
			return service;
		}
	}

	public EventQueue getEventQueue()
	{
		// Looked up on every call, not kept.
		return WFEngineServices.instance().getSystemService().getEventQueue();
	}

	public void addSubsystemListener(WFSubsystemListener listener)
	{
		// The one-argument forms register under the event class. The two-argument forms register
		// under the dispatcher class given.
		getEventQueue().addEventListener(listener, WFSubsystemEvent.class);
	}

	public void addSubsystemListener(WFSubsystemListener listener, Class dispatcher)
	{
		getEventQueue().addEventListener(listener, dispatcher);
	}

	public boolean removeSubsystemListener(WFSubsystemListener listener)
	{
		return getEventQueue().removeEventListener(listener, WFSubsystemEvent.class);
	}

	public void addTaskListener(WFTaskListener listener)
	{
		getEventQueue().addEventListener(listener, WFTaskEvent.class);
	}

	public void addTaskListener(WFTaskListener listener, Class dispatcher)
	{
		getEventQueue().addEventListener(listener, dispatcher);
	}

	public boolean removeTaskListener(WFTaskListener listener)
	{
		return getEventQueue().removeEventListener(listener, WFTaskEvent.class);
	}

	public int getRMIPort()
	{
		// Read from the settings on each call.
		return Settings.instance().getRMIPort();
	}

	public String getEngineHostname()
	{
		return Settings.instance().getHostname();
	}
}
