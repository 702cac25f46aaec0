package com.cisco.wfframework.engine.rmi;

import com.cisco.wfframework.remote.engine.RemoteTrace;
import com.cisco.wfframework.system.WFTracingService;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Remote control of the engine's tracing: the levels of the tracing services of a facility and
 * sub-facility (see WFTracingService). The log writer factory extends it for the logs it
 * serves, so the level methods throw no RemoteException. Creating one does not export it; the
 * RMI manager does, once the engine runs.
 */
public class RemoteTraceImpl extends RemoteServer implements RemoteTrace
{
	/**
	 * A name's index is its level number, as getLevel returns it. Inserting a name shifts every
	 * later level.
	 */
	private static final String[] LEVEL_NAMES = {
		"EMERGENCIES", "ALERTS", "CRITICAL", "ERROR", "WARNING", "NOTIFICATION", "INFORMATIONAL", "DEBUGGING",
		"XDEBUGGING", "XDEBUGGING2", "XDEBUGGING3", "XDEBUGGING4", "XDEBUGGING5"
	};

	/** The level alarm tracing is switched with. */
	private static final int ALARM_TRACE_LEVEL = 4;

	public RemoteTraceImpl() throws RemoteException
	{
		super();
	}

	/**
	 * Maps a level name to its number: EMERGENCIES 0 to XDEBUGGING5 12; -1 for an unknown name.
	 */
	private static int getLevel(String level)
	{
		for (int i = 0; i < LEVEL_NAMES.length; i++)
		{
			if (LEVEL_NAMES[i].equals(level))
				return i;
		}
		return -1;
	}

	public int dumpThreads() throws RemoteException
	{
		return com.cisco.lang.Runtime.dumpThreads();
	}

	public String[] getFacilityNames() throws RemoteException
	{
		return WFTracingService.getFacilityNames();
	}

	public String[] getSubFacilityNames(String facility) throws RemoteException
	{
		return WFTracingService.getSubFacilityNames(facility);
	}

	public boolean isEnabled(String facility, String subfacility, String level)
	{
		int l = getLevel(level);
		Vector services = WFTracingService.getServices(facility, subfacility);
		// Only the first service decides. An unknown level or no services gives false.
		return l != -1 && services.size() > 0 && ((WFTracingService)services.firstElement()).isEnabled(l);
	}

	public void enable(String facility, String subfacility, String level)
	{
		int l = getLevel(level);
		// Unknown level names are ignored without error.
		if (l == -1)
			return;
		for (Enumeration e = WFTracingService.getServices(facility, subfacility).elements(); e.hasMoreElements(); )
			((WFTracingService)e.nextElement()).enable(l);
	}

	public void enableAll(String facility)
	{
		String[] subs = WFTracingService.getSubFacilityNames(facility);
		for (int i = 0; i < subs.length; i++)
		{
			// Turns on all 13 levels, from EMERGENCIES to XDEBUGGING5, in every sub-facility of
			// the facility.
			for (int l = 0; l < LEVEL_NAMES.length; l++)
				enable(facility, subs[i], LEVEL_NAMES[l]);
		}
	}

	public void disable(String facility, String subfacility, String level)
	{
		int l = getLevel(level);
		if (l == -1)
			return;
		for (Enumeration e = WFTracingService.getServices(facility, subfacility).elements(); e.hasMoreElements(); )
			((WFTracingService)e.nextElement()).disable(l);
	}

	public void disableAll(String facility)
	{
		String[] subs = WFTracingService.getSubFacilityNames(facility);
		for (int i = 0; i < subs.length; i++)
		{
			for (int l = 0; l < LEVEL_NAMES.length; l++)
				disable(facility, subs[i], LEVEL_NAMES[l]);
		}
	}

	public boolean isAlarmTraceEnabled(String facility, String subfacility)
	{
		// Alarm tracing is the WARNING level, index 4.
		return isEnabled(facility, subfacility, LEVEL_NAMES[ALARM_TRACE_LEVEL]);
	}

	public void enableAlarmTrace(String facility, String subfacility)
	{
		enable(facility, subfacility, LEVEL_NAMES[ALARM_TRACE_LEVEL]);
	}

	public void disableAlarmTrace(String facility, String subfacility)
	{
		disable(facility, subfacility, LEVEL_NAMES[ALARM_TRACE_LEVEL]);
	}
}
