/*
 * Adapts a WFTracingLog to the VBLog interface. Trace, debug-check and alarm calls pass straight
 * through to the wrapped log, while the ParameterList factories build lists directly without
 * touching it.
 */
package com.cisco.voicebrowser.wf;

import com.cisco.services.alarm.ParameterList;
import com.cisco.util.VBLog;
import com.cisco.wfapi.WFTracingLog;

public class WFLogImpl implements VBLog {

	private WFTracingLog tLog = null;

	/**
	 * Every delegating method dereferences this log, so it must be non-null.
	 */
	public WFLogImpl(WFTracingLog cLog) {
		tLog = cLog;
	}

	public boolean isDebugTraceEnabled() {
		return tLog.isDebugTraceEnabled();
	}

	public void trace(String message) {
		tLog.trace(message);
	}

	public void trace(String message, Throwable exception) {
		tLog.trace(message, exception);
	}

	public void sendAlarm(int serverityLevel, String mnemonic,
			ParameterList params) {
		tLog.sendAlarm(serverityLevel, mnemonic, params);
	}

	public void sendAlarm(String mnemonic, ParameterList params) {
		tLog.sendAlarm(mnemonic, params);
	}

	public ParameterList createNewParameterList() {
		return new ParameterList();
	}

	public ParameterList createNewParameterList(String name, String value) {
		return new ParameterList(name, value);
	}
}
