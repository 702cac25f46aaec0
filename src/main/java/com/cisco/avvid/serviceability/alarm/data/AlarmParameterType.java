package com.cisco.avvid.serviceability.alarm.data;

/**
 * This interface is used by other classes to define an alarm's parameter types.
 */

public interface AlarmParameterType {
	/**
	 * These strings are compared as plain text values, so the casing must match the catalog.
	 */
	public final static String ENUM = "Enum";
	public final static String STRING = "String";
	public final static String BOOLEAN = "Boolean";
	public final static String INT = "Int";
	public final static String LONG = "Long";
}
