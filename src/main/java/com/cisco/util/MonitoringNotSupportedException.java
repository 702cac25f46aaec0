package com.cisco.util;

/**
 * A <tt>MonitoringNotSupportedException</tt> is thrown when changes
 * to a monitored resource, such as the file of a
 * <tt>FileProperties</tt>, cannot be monitored.
 */
public class MonitoringNotSupportedException extends Exception
{
	/**
	 * Checked, so callers must handle or declare it.
	 */
	public MonitoringNotSupportedException()
	{
		super();
	}
	
	public MonitoringNotSupportedException(String s)
	{
		super(s);
	}
}
