package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFRuntimeException;

/** Exception thrown when no active steps are associated with a workflow. */
public class WFNoStartException extends WFRuntimeException {

	/**
	 * New WFNoStartException with no detail string.
	 */
	public WFNoStartException() {
		// Carries no detail message.
		super();
	}

	/**
	 * New WFNoStartException with given string detail mesasge.
	 * 
	 * @param s
	 *            The detailed message.
	 */
	public WFNoStartException(String s) {
		// Passes the detail message to the base exception.
		super(s);
	}
}
