package com.cisco.wf.subsystems.rmcm;

/**
 * Thrown when the contact manager cannot carry out a request, for instance a dequeue from an ESD
 * that does not exist.
 */
public class CMReqFailedException extends Exception {

	/**
	 * msg becomes the detail message returned by getMessage().
	 */
	public CMReqFailedException(String msg) {
		super(msg);
	}
}
