package com.cisco.ged125;

/**
 * A service control request to release a call.
 */
public interface ReleaseRequest extends ServiceControlRequest
{
	/** Beginning of valid call clear cause codes: value is {@link #CAUSE_NORMAL}. */
	public static final int CAUSE_FIRST = 0;
	/**
	 * Normal disconnect cause code
	 */
	public static final int CAUSE_NORMAL = 0;
	/**
	 * No route to destination disconnect cause code.
	 */
	public static final int CAUSE_NO_ROUTE_TO_DESTINATION = 1;
	/** End of valid call clear cause codes: value is {@link #CAUSE_NO_ROUTE_TO_DESTINATION}. */
	public static final int CAUSE_LAST = 1;

	/**
	 * Returns the release cause
	 */
	public int getCause();
}
