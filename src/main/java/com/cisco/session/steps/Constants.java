/*
 * Holds the two tracing name strings shared across this package; GetSessionInfoStep passes the
 * sub-facility name to obtain its log.
 */
package com.cisco.session.steps;

//--------------------------------------------------------------------------------------
/**
 *  Constants class for miscellaneous package-wide constants.
 */
//--------------------------------------------------------------------------------------
public interface Constants
{
	static final String	TRACE_FACILITY_NAME		= "MIVR";
	static final String	TRACE_SUB_FACILITY_NAME	= "STEP_SESSION";	
}
