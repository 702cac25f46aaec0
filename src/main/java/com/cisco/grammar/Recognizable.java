package com.cisco.grammar;

import java.io.Serializable;

/**
 * Unresolved grammar objects implement the Recognizable interface, allowing a GrammarManager to resolve them.
 *  
 */

public interface Recognizable extends Serializable
{
	/**
	 * Resolve this grammar to an implementation of the specified grammar class loading context.
	 * @param clazz the grammar class
	 * @param context the grammar context
	 * @return the resolved grammar, or <code>null</code> if it cannot be resolved
	 */
	public Grammar resolve(Class clazz, GrammarContext context) throws GrammarException;
}
