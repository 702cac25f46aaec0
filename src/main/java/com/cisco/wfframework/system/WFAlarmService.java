package com.cisco.wfframework.system;

import com.cisco.services.alarm.ParameterList;
import com.cisco.services.tracing.UnconditionalTrace;
import com.cisco.wfapi.WFTracingLog;

/**
 * Sends the alarms of a facility and sub-facility. Each alarm is written to the error trace
 * given at creation, as "ALARM MIVR-SS_APP:LICENSE_FAILURE level=3 [name=value,...]".
 */
public class WFAlarmService
{
	private final String facility;
	private final String subfacility;
	/**
	 * Not final, because setCatalog can replace it after construction.
	 */
	private String catalog;
	private final UnconditionalTrace errorTrace;

	/**
	 * @param facility The facility, e.g. "MIVR".
	 * @param subfacility The sub-facility, e.g. "SS_APP".
	 * @param catalog The alarm catalog name, or null for the facility and sub-facility.
	 * @param errorTrace The trace the alarms are written to.
	 */
	public WFAlarmService(String facility, String subfacility, String catalog, UnconditionalTrace errorTrace)
	{
		this.facility = facility;
		this.subfacility = subfacility;
		this.catalog = catalog;
		this.errorTrace = errorTrace;
	}

	void setCatalog(String catalog)
	{
		this.catalog = catalog;
	}

	/**
	 * Sends an alarm at ERROR level.
	 */
	public void sendAlarm(String mnemonic, ParameterList parameters)
	{
		sendAlarm(WFTracingLog.ERROR, mnemonic, parameters);
	}

	public void sendAlarm(int level, String mnemonic, ParameterList parameters)
	{
		StringBuffer buf = new StringBuffer("ALARM ");
		// A catalog name takes the place of "facility-subfacility" in the prefix.
		if (catalog != null)
			buf.append(catalog);
		else
			buf.append(facility).append('-').append(subfacility);
		buf.append(':').append(mnemonic).append(" level=").append(level);
		// With no parameters the bracketed part is left out; otherwise the list's toString is
		// written.
		if (parameters != null)
			buf.append(" [").append(parameters).append(']');
		// Alarms go only to this trace, at the level written in the text.
		errorTrace.println(buf.toString());
	}
}
