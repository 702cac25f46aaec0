package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFException;

/**
 * Base of the errors found while reading and checking an expression: lexical, parse and semantic.
 * Callers catch it apart from <code>WFPreprocessException</code>, so it derives from
 * <code>WFException</code> directly.
 */
public class WFExpressionException extends WFException
{

	public WFExpressionException()
	{
	}

	public WFExpressionException(String s)
	{
		super(s);
	}

	/**
	 * The cause is kept in WFException's detail and appended to the message.
	 */
	public WFExpressionException(String s, Throwable t)
	{
		super(s,t);
	}
}
