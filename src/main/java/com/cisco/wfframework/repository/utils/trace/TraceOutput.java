package com.cisco.wfframework.repository.utils.trace;

/**
 * Flag and callback methods for receiving trace output.
 */
public interface TraceOutput {
	/**
	 * Callers can check this before building a debug message.
	 */
	boolean isDebugEnabled();
	void debugMessage(String message);
}
