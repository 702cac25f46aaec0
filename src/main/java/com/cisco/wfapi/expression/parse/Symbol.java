package com.cisco.wfapi.expression.parse;

/**
 * Result of a parse; value holds the root ASTNode of the formula.
 */
public class Symbol
{
	/**
	 * Typed Object, but parse always stores an ASTNode here.
	 */
	public Object value;

	public Symbol(Object value)
	{
		this.value = value;
	}
}
