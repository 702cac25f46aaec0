package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFRuntimeException;

/**
*	Thrown to indicate that an exception has occurred while class for a step was not found
*/
public class WFExceptionClassNotFoundException extends WFRuntimeException
{
    /**
     * Unchecked, so it passes through methods that do not declare it.
     */
    public WFExceptionClassNotFoundException()
	{
	}
    public WFExceptionClassNotFoundException(String s)
	{
		super(s);
	}
}
