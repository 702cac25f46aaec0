package com.cisco.grammar;

/**
 * <p>
 * The <code>GrammarMatchingException</code> class indicates a grammar
 * exception has occurred during the matching process of grammar recognition.
 */
public class GrammarMatchingException extends GrammarException {

	/**
	 * Creates an empty grammar exception.
	 */
	public GrammarMatchingException() {
	}

	/**
	 * Creates a grammar exception with the specified diagnostic message.
	 * 
	 * @param message
	 *            a diagnostic message.
	 */
	public GrammarMatchingException(String message) {
		// A matching failure is raised during recognition, not while the grammar is built.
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
	public GrammarMatchingException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
