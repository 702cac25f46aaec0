package com.cisco.grammar;

import com.cisco.app.ApplicationContext;

/**
 * <p>
 * The <code>GrammarContext</code> interface defines an object to store
 * context-related information and shared objects in the context of an
 * application.
 */
public interface GrammarContext extends ApplicationContext {

	/**
	 * Returns a grammar that implements the specific grammar interface based
	 * upon the specified grammar.
	 * 
	 * @param grammar
	 *            the grammar to be resolved for this context.
	 * @param clazz
	 *            the grammar class.
	 * @return a grammar to be used in this context or null.
	 * @throws GrammarException
	 *             if there was an error resolving the grammar.
	 */
	Grammar resolve(Grammar grammar, Class clazz) throws GrammarException;

	/**
	 * Returns a grammar that implements the specific grammar interface based
	 * upon the specified name grammar.
	 * 
	 * @param grammar
	 *            the name grammar to be resolved for this context.
	 * @param clazz
	 *            the grammar class.
	 * @return a grammar to be used in this context or null.
	 * @throws GrammarException
	 *             if there was an error resolving the grammar.
	 */
	Grammar resolve(NameGrammar grammar, Class clazz) throws GrammarException;

	/**
	 * Returns a grammar that implements the specific grammar interface based
	 * upon the specified menu grammar.
	 * 
	 * @param grammar
	 *            the menu grammar to be resolved for this context.
	 * @param clazz
	 *            the grammar class.
	 * @return a grammar to be used in this context or null.
	 * @throws GrammarException
	 *             if there was an error resolving the grammar.
	 */
	Grammar resolve(MenuGrammar grammar, Class clazz) throws GrammarException;

	/**
	 * Returns a grammar that implements the specific grammar interface based
	 * upon the specified compound grammar.
	 * 
	 * @param grammar
	 *            the compound grammar to be resolved for this context.
	 * @param clazz
	 *            the grammar class.
	 * @return a grammar to be used in this context or null.
	 * @throws GrammarException
	 *             if there was an error resolving the grammar.
	 */
	Grammar resolve(CompoundGrammar grammar, Class clazz)
			throws GrammarException;

	/**
	 * Returns the object associated with the specified key.
	 * 
	 * @param key
	 *            the key.
	 * @return the value associated with the specified key or null.
	 */
	Object get(String key);

	/**
	 * Associates the specified value with the specified key and stores them in
	 * the context.
	 * 
	 * @param key
	 *            the key.
	 * @param value
	 *            the value.
	 * @return the previous value of the specified key in the context, or null
	 *         if it did not have one.
	 */
	Object put(String key, Object value);

	/**
	 * Removes the object associated with the specified key from the context.
	 * 
	 * @param key
	 *            the key.
	 * @return the value associated with the specified key or null.
	 */
	Object remove(String key);

	/**
	 * Returns whether the specified key is currently defined.
	 * 
	 * @param key
	 *            the key.
	 * @return true if the key is defined, otherwise false.
	 */
	boolean containsKey(String key);
}
