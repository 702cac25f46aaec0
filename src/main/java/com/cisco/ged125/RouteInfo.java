package com.cisco.ged125;

/**
 * This interface is implemented by all routing response return values.
 */
public interface RouteInfo
{
	/** Beginning of valid label types: value is {@link #NORMAL_LABEL}. */
	public static final int FIRST_LABEL = 1;
	/** Normal label type. */
	public static final int NORMAL_LABEL = 1;
	/** Busy label type. */
	public static final int BUSY_LABEL = 2;
	/** Ring label type. */
	public static final int RING_LABEL = 3;
	/** Default label type. */
	public static final int DEFAULT_LABEL = 5;
	/** End valid label types: value is {@link #DEFAULT_LABEL}. */
	public static final int LAST_LABEL = 5;

	/** 
	 * Returns the label type
	 */
	public int getLabelType();

	/**
	 * Retrieves the routing label.
	 */
	public String getLabel();
}
