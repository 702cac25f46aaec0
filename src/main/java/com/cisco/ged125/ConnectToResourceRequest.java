package com.cisco.ged125;

/** 
 * Connect request used to manage the notification of successful or failed
 * connect requests.
 */
public interface ConnectToResourceRequest extends ConnectRequest
{
	/** 
	 * Method called by the customer application to indicate a connect
	 * request success status.
	 */
	public void connected();
}
