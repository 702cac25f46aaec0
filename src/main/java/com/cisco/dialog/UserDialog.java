/*
 * Declares the settings of a dialog whose Result returns a User. They cover the name search order,
 * prompt sets, a match threshold, a minimum digit count, terminating and cancel keys, initial and
 * interdigit timeouts, and an operator option. Six more prompts cover no match, many matches,
 * selection, invalid input, starting over and the operator.
 */
package com.cisco.dialog;

import com.cisco.prompt.Playable;
import com.cisco.user.User;

public interface UserDialog extends DialogObject {

	static final int SEARCH_LAST_FIRST = 1;
	static final int SEARCH_FIRST_LAST = 2;

	/**
	 * A char with code 9, the tab character, which lies outside the keypad digits.
	 */
	static final char NO_KEY = 9;

	public interface Result extends DialogObject.Result {
		User getUser();
	}

	/**
	 * SEARCH_LAST_FIRST (1) and SEARCH_FIRST_LAST (2) are the declared orders, but the int
	 * parameter accepts any value and there is no getter.
	 */
	void setSearchNameOrderType( int order );

	void setPrompt( Playable prompt );

	Playable getPrompt();

	void setInitialPrompt( Playable initialPrompt);

	Playable getInitialPrompt();

	void setInitialPromptPrefix( Playable initialPromptPrefix);

	Playable getInitialPromptPrefix();

	void setInitialPromptPostfix( Playable initialPromptPostfix);

	Playable getInitialPromptPostfix();

	void setErrorPrompt( Playable prompt );

	Playable getErrorPrompt();

	void setErrorPromptPrefix( Playable prompt );

	Playable getErrorPromptPrefix();

	void setErrorPromptPostfix( Playable prompt );

	Playable getErrorPromptPostfix();

	void setTimeoutPrompt( Playable prompt );

	Playable getTimeoutPrompt();

	void setTimeoutPromptPrefix( Playable prompt );

	Playable getTimeoutPromptPrefix();

	void setTimeoutPromptPostfix( Playable prompt );

	Playable getTimeoutPromptPostfix();

	void setBargeIn(boolean bargein);

	boolean getBargeIn();

	void setFlushBufferedDigits(boolean flush);

	boolean getFlushBufferedDigits();

	void setMaxErrors(int max);

	int getMaxErrors();

	void setMatchThreshold(int threshold);

	int getMatchThreshold();

	void setMinDigits(int min);

	int getMinDigits();

	void setTerminatingKey(char key);

	char getTerminatingKey();

	void setCancelKey(char key);

	char getCancelKey();

	void setInitialTimeout(long timeout);

	long getInitialTimeout();

	void setInterdigitTimeout(long timeout);

	long getInterdigitTimeout();

	void setOperatorEnabled( boolean enabled );

	boolean isOperatorEnabled();



	/**
	 * These six prompts have setters only, unlike the prompt sets above.
	 */
	void setPromptNoMatch( Playable prompt );
	void setPromptLotMatch( Playable prompt );
	void setPromptSelection( Playable prompt );
	void setPromptInvalid( Playable prompt );
	void setPromptStartOver( Playable prompt );
	void setPromptOperator( Playable prompt );

}
