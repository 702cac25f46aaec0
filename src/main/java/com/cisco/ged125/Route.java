package com.cisco.ged125;

/**
 * A route supplied by the ICM, which the customer application can accept or
 * reject.
 */
public interface Route extends RouteInfo
{
	/** 
	 * Indicates that the route has been accepted.
	 */
	public void accept();

	/** 
	 * Indicates that the route has been rejected.
	 */
	public void reject();
}
