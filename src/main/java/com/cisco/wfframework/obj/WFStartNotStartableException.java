package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFRuntimeException;

/** Thrown when a start step is not startable. */
public class WFStartNotStartableException extends
		WFRuntimeException {
	/**
	 * New WFStartNotStartableException with no details string.
	 */
	public WFStartNotStartableException() {
		// Carries no detail message.
		super();
	}

	/**
	 * New WFStartNotStartableException with given string detail message.
	 * 
	 * @param s
	 *            The detail message.
	 */
	public WFStartNotStartableException(String s) {
		// Passes the detail message to the base exception.
		super(s);
	}
}
