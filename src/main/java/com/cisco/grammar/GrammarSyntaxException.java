package com.cisco.grammar;

/**
 * <p>
 * The <code>GrammarSyntaxException</code> class indicates a grammar
 * exception has occurred during the syntax analysis of a grammar.
 */
public class GrammarSyntaxException extends GrammarException {

	/**
	 * Creates an empty grammar exception.
	 */
	public GrammarSyntaxException() {
	}

	/**
	 * Creates a grammar exception with the specified diagnostic message.
	 * 
	 * @param message
	 *            a diagnostic message.
	 */
	public GrammarSyntaxException(String message) {
		// A syntax failure uses the same constructor forms as its base class.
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
	public GrammarSyntaxException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
