package com.cisco.grammar;

/**
 * <p>
 * The <code>GrammarLexicalException</code> class indicates a grammar
 * exception has occurred during the lexical analysis of a grammar.
 */
public class GrammarLexicalException extends GrammarException {

	/**
	 * Creates an empty grammar exception.
	 */
	public GrammarLexicalException() {
	}

	/**
	 * Creates a grammar exception with the specified diagnostic message.
	 * 
	 * @param message
	 *            a diagnostic message.
	 */
	public GrammarLexicalException(String message) {
		// A lexical failure carries the same message and cause form as its base class.
		super(message);
	}

	/**
	 * Creates a grammar exception with the specified diagnostic message and
	 * throwable.
	 * 
	 * @param message
	 *            a diagnostic message.
	 * @param throwable
	 *            a throwable.
	 */
	public GrammarLexicalException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
