package com.cisco.util;

import com.cisco.services.alarm.ParameterList;

/**
 * The VBLog interface is the trace and alarm log handed to the voice
 * browser for a call or task.
 */
public interface VBLog {
	
	/**
	 * Returns whether debug tracing is enabled.
	 */
	public boolean isDebugTraceEnabled();
	
	/**
	 * Writes a trace message.
	 */
	public void trace(String message);
	
	/**
	 * Writes a trace message with an exception.
	 */
	public void trace(String message, Throwable exception);
	
	/**
	 * Raises the alarm of the given mnemonic at the given severity level.
	 */
	public void sendAlarm(int serverityLevel, String mnemonic, ParameterList params);
	
	/**
	 * Raises the alarm of the given mnemonic at its catalog severity.
	 */
	public void sendAlarm(String mnemonic, ParameterList params);
	
	/**
	 * Returns an empty alarm parameter list.
	 */
	public ParameterList createNewParameterList();
	
	/**
	 * Returns an alarm parameter list holding one parameter.
	 */
	public ParameterList createNewParameterList(String name, String value);
}
