/*
 * Runtime exception type passing an optional message to its WFRuntimeException parent.
 */
package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFRuntimeException;

public class WFExceptionHandlerNotFoundException extends WFRuntimeException
{
	public WFExceptionHandlerNotFoundException()
	{
	}
	
	/**
	*	@param s optional message
	*/
	public WFExceptionHandlerNotFoundException(String s)
	{
		super(s);
	}
}
