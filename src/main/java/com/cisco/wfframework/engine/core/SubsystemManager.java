package com.cisco.wfframework.engine.core;

import com.cisco.License.License;
import com.cisco.wfapi.WFKeepAliveException;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFInvoking;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemConfig;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.obj.WFWorkflow;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Loads the engine's subsystems and owns the invoker they start tasks with.
 * <p>
 * A subsystem is loaded by its class name only when the licence allows that name
 * (License.checkout); refused ones are logged and left out. A loaded subsystem is given its
 * configuration (init parameters "className.name" from the engine settings, and the engine
 * container), then the invoker if it is WFInvoking. Loaded subsystems are kept alive
 * periodically and destroyed, in reverse order, at shutdown.
 */
public final class SubsystemManager
{
	/**
	 * Stored in loaded in place of a subsystem; getSubsystemStates reports them as the state.
	 */
	static final String NOT_LICENSED = "NOT_LICENSED";
	static final String FAILED = "FAILED";

	private static SubsystemManager instance = null;

	private final WFEngineContainer container = new WFEngineContainer();
	/**
	 * Fields are initialized in declaration order, so container must stay declared above this
	 * line.
	 */
	private final WFTracingLog trace = container.addTracingService("SS_MGR");
	private final WFEngineInvoker invoker;

	/** The loaded subsystems, in loading order. */
	private final Vector subsystems = new Vector();
	/** class name -> WFSubsystem, or NOT_LICENSED / FAILED */
	private final Hashtable loaded = new Hashtable();

	private Thread keepAlive = null;

	/**
	 * Returns the manager, creating it (with its invoker) the first time.
	 */
	public static synchronized SubsystemManager instance()
	{
		if (instance == null)
			instance = new SubsystemManager();
		return instance;
	}

	private SubsystemManager()
	{
		// The invoker runs at most Settings' max tasks at once.
		invoker = new WFEngineInvoker(container.getEventQueue(), container.addTracingService("INVOKER"), Settings.instance().getMaxTasks());
		// The workflows the engine runs trace through the engine container and load their
		// sub-flows through the invoker.
		WFWorkflow.setContainer(container);
		WFWorkflow.setEngineAmbient(invoker);
		WFWorkflow.setWorkflowCache(invoker.getWorkflowCache());
	}

	public WFInvoker getInvoker()
	{
		return invoker;
	}

	public WFEngineInvoker getEngineInvoker()
	{
		return invoker;
	}

	public WFSubsystemContainer getContainer()
	{
		return container;
	}

	/**
	 * Loads the given subsystems in order, then starts keeping them alive.
	 * @param classNames The subsystems' class names.
	 * @param keepAlivePeriod Milliseconds between two keepAlive calls.
	 */
	public synchronized void start(String[] classNames, final long keepAlivePeriod)
	{
		// A subsystem that is refused or fails is recorded and skipped; the rest still load.
		for (int i = 0; i < classNames.length; i++)
			load(classNames[i]);

		// The thread sleeps first, so the first keepAlive comes one period after start. shutdown's
		// interrupt ends it in sleep or at the loop check.
		keepAlive = new Thread("SubsystemManager-keepAlive") {
			public void run() {
				try {
					while (!isInterrupted()) {
						sleep(keepAlivePeriod);
						keepAlive();
					}
				}
				catch (InterruptedException e) {
				}
			}
		};
		// Daemon, so it never keeps the process alive.
		keepAlive.setDaemon(true);
		keepAlive.start();
	}

	private void load(String className)
	{
		if (!new License().checkout(className))
		{
			trace.Trace(WFTracingLog.WARNING, "SS_LICENSE_REFUSED", "Subsystem=" + className);
			loaded.put(className, NOT_LICENSED);
			return;
		}
		try
		{
			trace.Trace(WFTracingLog.INFO, "SS_LOADING", "Subsystem=" + className);
			WFSubsystem subsystem = (WFSubsystem)Class.forName(className).newInstance();
			// A subsystem joins subsystems only after init and initInvoking both succeed. A failed
			// one is never kept alive or destroyed.
			subsystem.init(new Config(className));
			if (subsystem instanceof WFInvoking)
				((WFInvoking)subsystem).initInvoking(invoker);
			subsystems.addElement(subsystem);
			loaded.put(className, subsystem);
			trace.Trace(WFTracingLog.INFO, "SS_LOADED", "Subsystem=" + className + ",State=" + WFSubsystem.STATE.toString(subsystem.getState()));
		}
		catch (ThreadDeath e)
		{
			throw e;
		}
		catch (Throwable e)
		{
			trace.Trace(WFTracingLog.ERROR, "SS_INIT_FAILURE", "Subsystem=" + className + ",Exception=" + e);
			loaded.put(className, FAILED);
		}
	}

	private void keepAlive()
	{
		// Takes a copy under the lock, so the keepAlive calls run without holding it and a slow
		// subsystem does not block start, shutdown or states.
		WFSubsystem[] list = getSubsystems();
		for (int i = 0; i < list.length; i++)
		{
			try
			{
				list[i].keepAlive();
			}
			catch (WFKeepAliveException e)
			{
				trace.Trace(WFTracingLog.WARNING, "SS_KEEPALIVE_FAILURE", "Subsystem=" + list[i].getClass().getName() + ",Exception=" + e);
			}
			catch (RuntimeException e)
			{
				trace.Trace(WFTracingLog.WARNING, "SS_KEEPALIVE_FAILURE", "Subsystem=" + list[i].getClass().getName() + ",Exception=" + e);
			}
		}
	}

	private synchronized WFSubsystem[] getSubsystems()
	{
		WFSubsystem[] list = new WFSubsystem[subsystems.size()];
		subsystems.copyInto(list);
		return list;
	}

	/**
	 * @return Each configured subsystem's state by class name: the state of a loaded one
	 * (e.g. "IN_SERVICE"), NOT_LICENSED or FAILED.
	 */
	public synchronized Hashtable getSubsystemStates()
	{
		Hashtable states = new Hashtable();
		for (Enumeration e = loaded.keys(); e.hasMoreElements(); )
		{
			String name = (String)e.nextElement();
			Object value = loaded.get(name);
			if (value instanceof WFSubsystem)
				states.put(name, WFSubsystem.STATE.toString(((WFSubsystem)value).getState()));
			else
				states.put(name, value);
		}
		return states;
	}

	/**
	 * Stops the keep-alives, destroys the subsystems in reverse order and stops the invoker.
	 */
	public synchronized void shutdown()
	{
		if (keepAlive != null)
			keepAlive.interrupt();
		// Last loaded is destroyed first, and an invoking one loses the invoker before destroy.
		for (int i = subsystems.size() - 1; i >= 0; i--)
		{
			WFSubsystem subsystem = (WFSubsystem)subsystems.elementAt(i);
			try
			{
				if (subsystem instanceof WFInvoking)
					((WFInvoking)subsystem).destroyInvoking();
				subsystem.destroy();
				trace.Trace(WFTracingLog.INFO, "SS_DESTROYED", "Subsystem=" + subsystem.getClass().getName());
			}
			catch (RuntimeException e)
			{
				trace.Trace(WFTracingLog.ERROR, "SS_DESTROY_FAILURE", "Subsystem=" + subsystem.getClass().getName() + ",Exception=" + e);
			}
		}
		// loaded is kept, so getSubsystemStates still lists every configured name after shutdown.
		subsystems.removeAllElements();
		// Stopped only after every subsystem has been destroyed.
		invoker.shutdown();
	}

	/**
	 * A subsystem's configuration: its init parameters are the engine settings named
	 * "className.parameter".
	 */
	private final class Config implements WFSubsystemConfig
	{
		private final String prefix;
		private final Properties params = new Properties();

		Config(String className)
		{
			// E.g. class "a.B": setting "a.B.port=5" gives init parameter "port" = "5". Settings
			// without the prefix are left out.
			prefix = className + ".";
			Settings settings = Settings.instance();
			for (Enumeration e = settings.propertyNames(); e.hasMoreElements(); )
			{
				String key = (String)e.nextElement();
				if (key.startsWith(prefix))
					params.put(key.substring(prefix.length()), settings.getProperty(key));
			}
		}

		public String getInitParameter(String name)
		{
			return params.getProperty(name);
		}

		public Enumeration getInitParameterNames()
		{
			return params.propertyNames();
		}

		public WFSubsystemContainer getContainer()
		{
			return container;
		}
	}
}
