package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFNonCatchableException;

import java.io.Serializable;

/**
 * Maps one exception class name to the step that handles it and the name that will hold the caught
 * exception.
 */
public class WFExceptionHandler implements Serializable
{
	static final private long serialVersionUID = 7299334221810141632L;

	// Name of the java class representing exception
	protected String strExceptionClass;

	// Step to execute when this exception occurs
	protected WFStep stepException;

	// Name of the object to hold caught exception
	protected String exceptionHolder;

	public WFExceptionHandler(
			String hClassException, WFStep stepException,
			String exceptionHolder)
	{
		strExceptionClass = hClassException;
		this.stepException = stepException;
		this.exceptionHolder = exceptionHolder;
	}
	public String getExceptionClass()
	{
		return strExceptionClass;
	}
	/**
	 * Returns null for non-catchable exceptions, so callers must treat null as "do not handle
	 * here" rather than as a missing step.
	 */
	public WFStep getExceptionStep(WFExecutionException e)
	{
	    // a non-catchable exception is passed back as null
		if (e instanceof WFNonCatchableException)
			return null;
		return stepException;
	}

	public String getExceptionHolder()
	{
		return exceptionHolder;
	}

	/**
	 *  @return true if an argument is a pointer on current WFExceptionHandler instance or 
	 * 	both are instances of the WFExceptionHandler class, and describe the handler for exceptions of the same class.
	 * 
	 * */
	public boolean equals(Object anObject)
	{
		if(this == anObject)
			return true;
		// The instanceof test already rejects null; the explicit check only makes that plain.
		if(anObject == null || !(anObject instanceof WFExceptionHandler))
			return false;
		
		WFExceptionHandler anotherHandler = (WFExceptionHandler )anObject;
		// Equality is by exception class name alone; two handlers with different steps or holders
		// count as equal. A null class name throws NullPointerException here. hashCode is not
		// overridden, so these objects do not behave as equal keys in hash collections.
		return getExceptionClass().equals(anotherHandler.getExceptionClass());		
	}
}
