package com.cisco.wfframework.system;

import com.cisco.services.alarm.ParameterList;
import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.ConsoleTraceWriter;
import com.cisco.services.tracing.LogFileTraceWriter;
import com.cisco.services.tracing.Trace;
import com.cisco.services.tracing.TraceManager;
import com.cisco.services.tracing.TraceManagerFactory;
import com.cisco.services.tracing.TraceModule;
import com.cisco.services.tracing.TraceWriterManager;
import com.cisco.services.tracing.UnconditionalTrace;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Tracing service of one facility (trace module, e.g. "MIVR") and sub-facility (e.g. "SS_APP").
 * Levels 0 (EMERGENCY) to 3 (ERROR) are always traced; levels 4 (WARNING) to 12 (XDEBUGGING5)
 * only while enabled. A facility not yet registered as a trace module is registered with the
 * console and file writers the process's wfengine.properties selects (WFTracingProp).
 * <p>
 * Services are recorded by facility and sub-facility, so remote trace control can change the
 * levels of all the services of a sub-facility.
 */
public class WFTracingService implements WFTracingOutput
{
	/**
	 * One trace per level, indexed by the level: 0 to 12.
	 */
	private static final int LEVELS = 13;

	/**
	 * facility -> (sub-facility -> Vector of WFTracingService)
	 */
	private static final Hashtable services = new Hashtable();

	private final TraceManager manager;
	private final WFTracingProp prop;
	private final String facility;
	/**
	 * Empty until setupSubFacilities, so traces written before it start with a single space.
	 */
	private String subFacility = "";
	private final Trace[] traces = new Trace[LEVELS];
	private WFAlarmService alarms = null;

	/**
	 * A service of the process's default facility.
	 */
	public WFTracingService()
	{
		this((String)null);
	}

	/**
	 * A service of the given facility; the facility's trace module is registered if needed.
	 * @param facility The facility, or null for the default one.
	 */
	public WFTracingService(String facility)
	{
		prop = new WFTracingProp();
		// Each such service reads wfengine.properties from the working directory again.
		prop.load(null);
		this.facility = (facility == null) ? prop.getFacility() : facility;
		// The facility has to be settled first: it names the trace module looked up or registered.
		manager = getManager(this.facility, prop);
		createTraces();
	}

	/**
	 * A service writing through the given trace manager.
	 * @param manager The manager of a registered trace module.
	 * @param prop The settings of that module.
	 */
	public WFTracingService(TraceManager manager, WFTracingProp prop)
	{
		this.manager = manager;
		this.prop = prop;
		// The facility comes from the settings, not from the manager's module name.
		this.facility = prop.getFacility();
		createTraces();
	}

	private void createTraces()
	{
		int traceLevel = prop.getTraceLevel();
		for (int level = 0; level < LEVELS; level++)
		{
			// Levels up to ERROR get unconditional traces, which enable and disable leave
			// untouched.
			if (level <= ERROR)
			{
				traces[level] = new UnconditionalTrace(manager, level);
			}
			else
			{
				ConditionalTrace trace = new ConditionalTrace(manager, level);
				// With trace level 6, levels 4 to 6 start enabled and 7 to 12 start disabled.
				trace.setEnabled(level <= traceLevel);
				traces[level] = trace;
			}
		}
	}

	/**
	 * Returns the manager of the facility's trace module, registering the module with its
	 * writers when no module of that name exists yet.
	 */
	private static synchronized TraceManager getManager(String facility, WFTracingProp prop)
	{
		for (Enumeration e = TraceManagerFactory.getModules(); e.hasMoreElements(); )
		{
			TraceModule module = (TraceModule)e.nextElement();
			if (module.getTraceModuleName().equals(facility))
				return TraceManagerFactory.registerModule(module);
		}
		TraceManager manager = TraceManagerFactory.registerModule(new Module(facility));
		manager.enableTimeStamp();
		TraceWriterManager writers = manager.getTraceWriterManager();
		if (prop.getUseSystemDotOut())
			writers.addTraceWriter(new ConsoleTraceWriter());
		if (prop.getUseTraceFile())
		{
			String name = prop.getTraceFileName();
			String ext = prop.getTraceFileExtension();
			try
			{
				// Unless named, the file for facility MIVR is named CiscoMIVR with extension log.
				writers.addTraceWriter(new LogFileTraceWriter(null, prop.getTraceDirectory(),
					(name == null) ? "Cisco" + facility : name, (ext == null) ? "log" : ext,
					prop.getNumTraceFiles(), prop.getTraceFileSize(), true));
			}
			catch (IOException e)
			{
				// A file that cannot be opened only loses file output; the console writer, if
				// selected, and the service still work.
				System.err.println("WFTracingService: unable to open the trace file: " + e);
			}
		}
		return manager;
	}

	/**
	 * Trace module registered for a facility by a tracing service.
	 */
	private static final class Module implements TraceModule
	{
		private final String name;

		Module(String name)
		{
			this.name = name;
		}

		public String getTraceModuleName()
		{
			return name;
		}
	}

	/**
	 * Names the sub-facility this service traces for and records the service under it.
	 * @param subFacility The sub-facility, e.g. "SS_APP".
	 */
	public void setupSubFacilities(String subFacility)
	{
		// Calling this again records the service under the new sub-facility as well; it stays
		// listed under the old one.
		this.subFacility = subFacility;
		synchronized (services)
		{
			Hashtable subs = (Hashtable)services.get(facility);
			if (subs == null)
			{
				subs = new Hashtable();
				services.put(facility, subs);
			}
			Vector list = (Vector)subs.get(subFacility);
			if (list == null)
			{
				list = new Vector();
				subs.put(subFacility, list);
			}
			list.addElement(this);
		}
	}

	/**
	 * @return The facilities that have services.
	 */
	public static String[] getFacilityNames()
	{
		synchronized (services)
		{
			// Size and keys are read under one lock, so the array exactly fits the keys.
			return toArray(services.keys(), services.size());
		}
	}

	/**
	 * @return The sub-facilities of the facility that have services.
	 */
	public static String[] getSubFacilityNames(String facility)
	{
		synchronized (services)
		{
			Hashtable subs = (Hashtable)services.get(facility);
			if (subs == null)
				return new String[0];
			return toArray(subs.keys(), subs.size());
		}
	}

	/**
	 * @return The services of the facility and sub-facility, a Vector of WFTracingService.
	 */
	public static Vector getServices(String facility, String subFacility)
	{
		synchronized (services)
		{
			Hashtable subs = (Hashtable)services.get(facility);
			Vector list = (subs == null) ? null : (Vector)subs.get(subFacility);
			// A copy, so callers can walk the services without holding the lock while others are
			// added.
			return (list == null) ? new Vector() : (Vector)list.clone();
		}
	}

	private static String[] toArray(Enumeration e, int size)
	{
		String[] names = new String[size];
		for (int i = 0; e.hasMoreElements(); i++)
			names[i] = (String)e.nextElement();
		return names;
	}

	public ConditionalTrace getDebugTrace() { return (ConditionalTrace)traces[DEBUG]; }
	public ConditionalTrace getInfoTrace() { return (ConditionalTrace)traces[INFO]; }
	public ConditionalTrace getNotificationTrace() { return (ConditionalTrace)traces[NOTIFY]; }
	public ConditionalTrace getWarningTrace() { return (ConditionalTrace)traces[WARNING]; }
	public UnconditionalTrace getErrorTrace() { return (UnconditionalTrace)traces[ERROR]; }
	public UnconditionalTrace getCriticalTrace() { return (UnconditionalTrace)traces[FATAL]; }
	public UnconditionalTrace getAlertTrace() { return (UnconditionalTrace)traces[ALERT]; }

	private Trace trace(int level)
	{
		// Out-of-range levels are clamped: -1 traces at 0, which is unconditional, and 20 traces
		// at 12.
		return traces[Math.max(0, Math.min(level, LEVELS - 1))];
	}

	public boolean isEnabled(int level)
	{
		return trace(level).isEnabled();
	}

	public void enable(int level)
	{
		// For levels up to ERROR this does nothing: those traces cannot be disabled.
		if (trace(level) instanceof ConditionalTrace)
			((ConditionalTrace)trace(level)).setEnabled(true);
	}

	public void disable(int level)
	{
		if (trace(level) instanceof ConditionalTrace)
			((ConditionalTrace)trace(level)).setEnabled(false);
	}

	public void Trace(int level, String cat)
	{
		trace(level).println(subFacility + " " + cat);
	}

	public void Trace(int level, String cat, String msg)
	{
		trace(level).println(subFacility + " " + cat + ": " + msg);
	}

	public void Trace(int level, int msg)
	{
		// The number becomes the category, with no message part.
		Trace(level, String.valueOf(msg));
	}

	public void Trace(int level, int msg, String[] parms)
	{
		Trace(level, String.valueOf(msg), parms);
	}

	public void Trace(int level, String msg, String[] parms)
	{
		// Parameters are appended after the message, e.g. "M" with {"a", "b"} gives "M: a,b"; null
		// or empty parameters leave the message alone.
		StringBuffer buf = new StringBuffer(msg);
		for (int i = 0; parms != null && i < parms.length; i++)
			buf.append(i == 0 ? ": " : ",").append(parms[i]);
		Trace(level, buf.toString());
	}

	public void Trace(int level, Object who)
	{
		Trace(level, String.valueOf(who));
	}

	public void Trace(int level, String msg, Object who)
	{
		// Resolves to the two-string overload, so the object's text follows as the message.
		Trace(level, msg, String.valueOf(who));
	}

	public boolean isDebugTraceEnabled()
	{
		return isEnabled(DEBUG);
	}

	public void trace(String msg)
	{
		Trace(DEBUG, msg);
	}

	/**
	 * Traces each line of the message separately.
	 */
	public void traceSplit(String msg)
	{
		// "\r" and "\n" are both delimiters, so CRLF endings and blank lines give no empty traces.
		for (StringTokenizer st = new StringTokenizer(msg, "\r\n"); st.hasMoreTokens(); )
			Trace(DEBUG, st.nextToken());
	}

	/**
	 * The message and each stack trace line go out as separate DEBUG traces.
	 */
	public void trace(String msg, Throwable throwable)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println(msg);
		if (throwable != null)
			throwable.printStackTrace(pw);
		pw.flush();
		traceSplit(sw.toString());
	}

	/**
	 * Created on first use, at most once per service; it takes the sub-facility current at that
	 * moment, so a later setupSubFacilities does not reach it.
	 */
	private synchronized WFAlarmService getAlarmService()
	{
		if (alarms == null)
			alarms = new WFAlarmService(facility, subFacility, null, getErrorTrace());
		return alarms;
	}

	public void sendAlarm(int code, String msg, ParameterList parameters)
	{
		getAlarmService().sendAlarm(code, msg, parameters);
	}

	public void sendAlarm(String msg, ParameterList parameters)
	{
		getAlarmService().sendAlarm(msg, parameters);
	}

	public ParameterList createNewParameterList()
	{
		return new ParameterList();
	}

	public ParameterList createNewParameterList(String name, String value)
	{
		return new ParameterList(name, value);
	}

	/**
	 * Names the alarm catalog the alarms of this service are sent under.
	 */
	public void setCatalog(String language, String path, String catalog)
	{
		getAlarmService().setCatalog(catalog);
	}
}
