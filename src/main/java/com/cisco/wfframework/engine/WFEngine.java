package com.cisco.wfframework.engine;

import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfframework.engine.core.RMIManager;
import com.cisco.wfframework.engine.core.SubsystemManager;
import com.cisco.wfframework.system.WFTracingService;

import java.rmi.RemoteException;

/**
 * The engine process. Started in the directory holding its configuration files, it reads
 * wfengine.properties (Settings), starts the RMI registry on the configured address and port
 * with the engine's remote services, and loads the configured subsystems as the licence
 * allows. It runs until RemoteWorkflowEngine.shutDown is called or the process ends.
 * <p>
 * Start: <code>java com.cisco.wfframework.engine.WFEngine</code>
 */
public final class WFEngine
{
	private static WFEngine engine = null;

	private final Settings settings;
	private final WFTracingLog trace;
	private boolean running = false;

	private WFEngine(Settings settings)
	{
		this.settings = settings;
		WFTracingService service = new WFTracingService();
		service.setupSubFacilities("ENGINE");
		trace = service;
	}

	/**
	 * Starts the engine with the given settings, which become the process's Settings.
	 * @return The running engine.
	 */
	public static synchronized WFEngine start(Settings settings) throws RemoteException
	{
		// One engine per process at a time; once shutdown clears the field, start may run again.
		if (engine != null)
			throw new IllegalStateException("engine already started");
		// Installed before anything reads Settings.instance, so subsystems and HistoricalManager
		// see these settings rather than the file.
		Settings.setInstance(settings);
		// Stubs handed out must name the address the engine listens on.
		System.setProperty("java.rmi.server.hostname", settings.getHostname());
		WFEngine e = new WFEngine(settings);
		e.trace.Trace(WFTracingLog.INFO, "ENGINE_STARTING", "Host=" + settings.getHostname() + ",RMIPort=" + settings.getRMIPort());
		// The invoker and the workflow hooks exist before any remote call can start a task.
		SubsystemManager manager = SubsystemManager.instance();
		RMIManager.instance().start(settings.getHostname(), settings.getRMIPort());
		e.trace.Trace(WFTracingLog.INFO, "RMI_SERVICES_BOUND", "Host=" + settings.getHostname() + ",RMIPort=" + settings.getRMIPort());
		// Published only after the RMI services are bound; if binding throws, engine stays null
		// and start can be retried.
		e.running = true;
		engine = e;
		// Subsystems load after engine is set, so getEngine returns it while they start.
		manager.start(settings.getSubsystems(), settings.getKeepAlivePeriod());
		e.trace.Trace(WFTracingLog.INFO, "ENGINE_STARTED", "Subsystems=" + manager.getSubsystemStates());
		return e;
	}

	/**
	 * @return The running engine, or null.
	 */
	public static synchronized WFEngine getEngine()
	{
		return engine;
	}

	/**
	 * Shuts the running engine down, if any.
	 */
	public static void shutdownEngine()
	{
		WFEngine e = getEngine();
		if (e != null)
			e.shutdown();
	}

	/**
	 * Destroys the subsystems, stops the tasks and withdraws the RMI services; later calls do
	 * nothing.
	 */
	public void shutdown()
	{
		synchronized (this)
		{
			// Only the first caller goes on; a later call, e.g. from the shutdown hook, returns at
			// once.
			if (!running)
				return;
			running = false;
		}
		trace.Trace(WFTracingLog.INFO, "ENGINE_SHUTTING_DOWN", "");
		SubsystemManager.instance().shutdown();
		RMIManager.instance().stop();
		trace.Trace(WFTracingLog.INFO, "ENGINE_SHUTDOWN", "");
		// Cleared only if it still refers to this engine.
		synchronized (WFEngine.class)
		{
			if (engine == this)
				engine = null;
		}
		synchronized (this)
		{
			// Done last, so waitForShutdown returns only after the subsystems are destroyed and
			// the RMI services withdrawn.
			notifyAll();
		}
	}

	/**
	 * Waits until the engine is shut down.
	 */
	public synchronized void waitForShutdown() throws InterruptedException
	{
		while (running)
			wait();
	}

	public static void main(String[] args) throws Exception
	{
		final WFEngine e = start(Settings.instance());
		// Shuts the engine down when the process is ended from outside; after an earlier shutdown
		// the call returns at once.
		Runtime.getRuntime().addShutdownHook(new Thread("WFEngine-shutdown") {
			public void run() {
				e.shutdown();
			}
		});
		e.waitForShutdown();
		// Exits explicitly so that threads still running cannot keep the process alive; the hook
		// runs but does nothing.
		System.exit(0);
	}
}
