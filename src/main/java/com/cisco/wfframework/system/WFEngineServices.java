package com.cisco.wfframework.system;

import com.cisco.event.EventQueue;
import com.cisco.perf.PerfProvider;

/**
 * Process-wide services of the engine, shared by the engine, its subsystems and their
 * managers: the event queue and the performance counter provider.
 */
public final class WFEngineServices
{
	/**
	 * Created when the class loads, so every caller shares this one instance.
	 */
	private static final WFEngineServices instance = new WFEngineServices();

	private final SystemService systemService = new SystemService();

	public static WFEngineServices instance()
	{
		return instance;
	}

	private WFEngineServices()
	{
	}

	/**
	 * @return The services of the engine process.
	 */
	public SystemService getSystemService()
	{
		return systemService;
	}

	/**
	 * The services of the engine process.
	 */
	public static final class SystemService
	{
		private final EventQueue eventQueue = new EventQueue();
		private final PerfProvider perfProvider = new WFPerfProvider();

		/**
		 * Package-private, so only code in this package creates the services.
		 */
		SystemService()
		{
		}

		/**
		 * @return The process-wide event bus.
		 */
		public EventQueue getEventQueue()
		{
			return eventQueue;
		}

		/**
		 * @return The provider of the performance counters.
		 */
		public PerfProvider getPerfProvider()
		{
			return perfProvider;
		}
	}
}
