package com.cisco.ged125;

/**
 * Common interface implemented by all Microapplication request
 * objects exposed to the customer application, including the methods
 * used to signal successful completion or failure.
 */
public interface MicroappRequest
	extends ServiceControlRequest
{
	/**
	 * Returns this request's microapplication context
	 */
	MicroappContext getContext();

	/**
	 * Indicates that this request has completed successfully.
	 */
	public void completed();

	/**
	 * Indicates that this request has failed.
	 */
	public void fail(
		MicroappException ex);

	/**
	 * Indicates that this request has been cancelled.
	 */
	public void cancelled();
}
