package com.cisco.grammar;

import org.w3c.dom.Document;

/**
 * <p>
 * The <code>GrammarManager</code> class provides a basis for implementing
 * grammar managers to be used for managing grammar instances.
 */
public abstract class GrammarManager {

	/**
	 * Initializes the grammar package to use the specified grammar manager for
	 * the lifetime of the Java virtual machine (JVM). Any call to this method
	 * after invoking this method for the first time will result in a security
	 * exception.
	 * 
	 * @param manager
	 *            the grammar manager.
	 * @return the grammar bridge.
	 * @exception SecurityException
	 *                the grammar package has already been initialized.
	 */
	protected static final GrammarBridge setManager(GrammarManager manager)
			throws SecurityException {

		Grammar.setManager(manager);
		// A bridge is handed out only after Grammar.setManager succeeds; on a second call
		// setManager throws first and no bridge is created.
		return new GrammarBridge();
	}

	/**
	 * Returns whether the specified grammar interface used for resolved
	 * grammars is valid for this manager.
	 * 
	 * @param clazz
	 *            the grammar class.
	 * @return true if the grammar class is supported, otherwise false.
	 */
	public abstract boolean isValidClass(Class clazz);

	/**
	 * Returns a grammar that implements the specific grammar interface based
	 * upon the specified grammar.
	 * 
	 * @param grammar
	 *            the grammar to be resolved for this context.
	 * @param clazz
	 *            the grammar class.
	 * @param context
	 *            the grammar context.
	 * @return a grammar to be used in this context or null.
	 * @throws GrammarException
	 *             if an error occurs while resolving the grammar.
	 */
	public abstract Grammar resolve(Grammar grammar, Class clazz,
			GrammarContext context) throws GrammarException;

	/**
	 * Returns a grammar that implements the specific grammar interface based
	 * upon the specified name grammar.
	 * 
	 * @param grammar
	 *            the grammar to be resolved for this context.
	 * @param clazz
	 *            the grammar class.
	 * @param context
	 *            the grammar context.
	 * @return a grammar to be used in this context or null.
	 * @throws GrammarException
	 *             if an error occurs while resolving the grammar.
	 */
	public abstract Grammar resolve(NameGrammar grammar, Class clazz,
			GrammarContext context) throws GrammarException;

	/**
	 * Returns a grammar that implements the specific grammar interface based
	 * upon the specified menu grammar.
	 * 
	 * @param grammar
	 *            the grammar to be resolved for this context.
	 * @param clazz
	 *            the grammar class.
	 * @param context
	 *            the grammar context.
	 * @return a grammar to be used in this context or null.
	 * @throws GrammarException
	 *             if an error occurs while resolving the grammar.
	 */
	public abstract Grammar resolve(MenuGrammar grammar, Class clazz,
			GrammarContext context) throws GrammarException;

	/**
	 * Returns a grammar that implements the specific grammar interface based
	 * upon the specified compound grammar.
	 * 
	 * @param grammar
	 *            the grammar to be resolved for this context.
	 * @param clazz
	 *            the grammar class.
	 * @param context
	 *            the grammar context.
	 * @return a grammar to be used in this context or null.
	 * @throws GrammarException
	 *             if an error occurs while resolving the grammar.
	 */
	public abstract Grammar resolve(CompoundGrammar grammar, Class clazz,
			GrammarContext context) throws GrammarException;

	/**
	 * Returns the default grammar context.
	 * 
	 * @return the default grammar context.
	 */
	public abstract GrammarContext getDefaultContext();

	/**
	 * Returns a DOM representing the specified GSL.
	 * 
	 * @param gsl
	 *            the GSL.
	 * @return the DOM for the specified GSL.
	 * @throws GrammarException
	 *             if an error occurs while generating the DOM.
	 */
	public abstract Document toDom(String gsl) throws GrammarException;

	/**
	 * Returns a string representation of the GSL for the specified grammar. The
	 * grammar is expanded to generate the corresponding GSL.
	 * 
	 * @param grammar
	 *            the grammar.
	 * @return the GSL for the grammar.
	 * @throws GrammarException
	 *             if an error occurs while generating GSL for the grammar.
	 */
	public abstract String toGSL(GSLFileGrammar grammar)
			throws GrammarException;

	/**
	 * Returns a compiled regular expression pattern.
	 * 
	 * @param regex
	 *            the regular expression.
	 * @return the compiled regular expression pattern.
	 * @throws GrammarException
	 *             if an error occurs compiling the regular expression.
	 */
	public abstract RegexPattern compile(String regex) throws GrammarException;
}
