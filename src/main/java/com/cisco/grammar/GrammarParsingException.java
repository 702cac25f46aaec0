package com.cisco.grammar;

/**
 * <p>
 * The <code>GrammarParsingException</code> class indicates a grammar
 * exception has occurred during the parsing of a grammar.
 */
public class GrammarParsingException extends GrammarException {

	/**
	 * Creates an empty grammar exception.
	 */
	public GrammarParsingException() {
	}

	/**
	 * Creates a grammar exception with the specified diagnostic message.
	 * 
	 * @param message
	 *            a diagnostic message.
	 */
	public GrammarParsingException(String message) {
		// A parsing failure is reported with a message and an optional cause, like the other
		// grammar exceptions.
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
	public GrammarParsingException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
