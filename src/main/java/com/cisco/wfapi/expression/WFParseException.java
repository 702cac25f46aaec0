/*
 * Signals a parse error in expression text, with an optional message and cause.
 */
package com.cisco.wfapi.expression;

public class WFParseException extends WFExpressionException
{

	public WFParseException()
	{
	}

	public WFParseException(String s)
	{
		super(s);
	}

	public WFParseException(String s, Throwable t){
		super(s,t);
	}
}
