/*
 * Signals a type-check failure, such as a type mismatch, with an optional message and cause.
 */
package com.cisco.wfapi.expression;

public class WFSemanticException extends WFExpressionException
{

	public WFSemanticException()
	{
	}

	public WFSemanticException(String s)
	{
		super(s);
	}

	public WFSemanticException(String s, Throwable t){
		super(s,t);
	}
}
