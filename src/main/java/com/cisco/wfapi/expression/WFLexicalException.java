/*
 * Signals a lexical error in expression text, with an optional message and cause.
 */
package com.cisco.wfapi.expression;

public class WFLexicalException extends WFExpressionException
{

	public WFLexicalException()
	{
	}

	public WFLexicalException(String s)
	{
		super(s);
	}

	public WFLexicalException(String s, Throwable t)
	{
		super(s,t);
	}
}
