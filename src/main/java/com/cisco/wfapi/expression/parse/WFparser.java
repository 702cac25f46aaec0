package com.cisco.wfapi.expression.parse;

/**
 * Provides instances of the expression parser.
 */
public final class WFparser
{
	/**
	 * Creates a new expression parser.
	 * @return a new parser
	 */
	public static parser instance()
	{
		// Each call builds a fresh parser, so callers never share parser state.
		return (new parser());
	}
}
