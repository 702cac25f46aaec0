package com.cisco.ged125;

/**
 * GED125 ExtendedCalls have additional methods to support GED125 extended
 * fields.
 */
public interface ExtendedCall extends Call
{
	/**
	 * Stores the dialed Service number for this Call.
	 */
	public void setDialedNumber(
		String dnis);

	/**
	 * Retrieves the dialed Service number for this Call.
	 */
	public String getDialedNumber();

	/**
	 * Stores the called number for this Call.
	 */
	public void setCalledNumber(
		String calledNumberBuffer);

	/**
	 * Retrieves the called number for this Call.
	 */
	public String getCalledNumber();

	/**
	 * Stores the CED (Caller Entered Digits) information for this Call.
	 */
	public void setCED(
		String cedBuffer);

	/**
	 * Retrieves the CED (Caller Entered Digits) information for this Call.
	 */
	public String getCED();

	/**
	 * Stores the correlation ID.
	 */
	public void setCorrelationId(
		String correlationId);

	/**
	 * Retrieves the correlation ID.
	 */
	public String getCorrelationId();
}
