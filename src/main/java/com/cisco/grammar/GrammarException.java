package com.cisco.grammar;

import com.cisco.app.ApplicationException;

/**
 * <p>
 * The <code>GrammarException</code> class is the base class for all exceptions
 * thrown while working with grammars.
 * 
 * @see GrammarLexicalException
 * @see GrammarSyntaxException
 * @see GrammarParsingException
 * @see GrammarMatchingException
 */
public class GrammarException extends ApplicationException {

	/**
	 * Creates an empty grammar exception.
	 */
	public GrammarException() {
	}

	/**
	 * Creates a grammar exception with the specified diagnostic message.
	 * 
	 * @param message
	 *            a diagnostic message.
	 */
	public GrammarException(String message) {
		// The message and cause are passed on to ApplicationException unchanged.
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
	public GrammarException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
