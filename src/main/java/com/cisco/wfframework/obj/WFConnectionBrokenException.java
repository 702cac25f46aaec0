package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFRuntimeException;

/**
*	Thrown if connection is not valid
*/
public class WFConnectionBrokenException extends WFRuntimeException
{
    /**
     * Runtime exception, so callers are not forced to catch it.
     */
    public WFConnectionBrokenException()
	{
	}
    public WFConnectionBrokenException(String s)
	{
		super(s);
	}
}
