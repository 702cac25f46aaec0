/*
 * Signals a failure while evaluating an expression, as a WFExecutionException, with an optional
 * message and cause.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFExecutionException;

public class WFEvaluationException extends WFExecutionException
{

	public WFEvaluationException()
	{}

	public WFEvaluationException(String s)
	{
		super(s);
	}

	public WFEvaluationException(String s, Throwable t)
	{
		super(s,t);
	}
}
