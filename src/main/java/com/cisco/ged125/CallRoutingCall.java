package com.cisco.ged125;

/**
 * A routing version of a GED125 Call.
 */
public interface CallRoutingCall extends ExtendedCall
{
	/**
	 * Requests routing instructions for this Call.
	 *
	 * @return the Route returned by the ICM
	 *
	 * @exception RouteException thrown if the routing instructions can not be
	 * retrieved
	 * @exception InterruptedException thrown if the call thread is
	 * interrupted while waiting for routing instructions
	 *
	 * @see Provider#createCall(int, Trunk, Service)
	 */
	public Route getRoute()
		throws
			RouteException,
			InterruptedException;

	/**
	 * Requests routing instructions for this Call, waiting for the response
	 * for a specified timeout period.
	 *
	 * @param timeout the timeout period
	 *
	 * @return the Route returned by the ICM
	 *
	 * @exception RouteException thrown if the routing instructions can not be
	 * retrieved
	 * @exception InterruptedException thrown if the call thread is
	 * interrupted while waiting for routing instructions
	 *
	 * @see Provider#createCall(int, Trunk, Service)
	 */
	public Route getRoute(long timeout) 
		throws
			RouteException,
			InterruptedException;
}
