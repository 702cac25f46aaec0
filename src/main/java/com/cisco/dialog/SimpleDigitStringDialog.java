/*
 * Declares the settings of a dialog that collects a string of digits. It covers prompts, barge-in,
 * flushing, clearing on retry, error and digit limits, terminating and cancel keys, a digit
 * filter, and initial and interdigit timeouts. Result, Timeout and MaxErrorsReached each expose
 * getDigits, so digits are readable on all three outcomes.
 */
package com.cisco.dialog;

import com.cisco.prompt.Playable;

public interface SimpleDigitStringDialog extends DialogObject {

	/**
	 * A char with code 9, the tab character, which lies outside the keypad digits.
	 */
	static final char NO_KEY = 9;

	public interface Result extends DialogObject.Result {
		String getDigits();
	}

	public interface Timeout extends DialogObject.Timeout {
		String getDigits();
	}

	public interface MaxErrorsReached extends DialogObject.MaxErrorsReached {
		String getDigits();
	}

	void setPrompt(Playable prompt);

	Playable getPrompt();

	void setInitialPrompt(Playable initialPrompt);

	Playable getInitialPrompt();

	void setInitialPromptPrefix(Playable initialPromptPrefix);

	Playable getInitialPromptPrefix();

	void setInitialPromptPostfix(Playable initialPromptPostfix);

	Playable getInitialPromptPostfix();

	void setErrorPrompt(Playable prompt);

	Playable getErrorPrompt();

	void setErrorPromptPrefix(Playable prompt);

	Playable getErrorPromptPrefix();

	void setErrorPromptPostfix(Playable prompt);

	Playable getErrorPromptPostfix();

	void setTimeoutPrompt(Playable prompt);

	Playable getTimeoutPrompt();

	void setTimeoutPromptPrefix(Playable prompt);

	Playable getTimeoutPromptPrefix();

	void setTimeoutPromptPostfix(Playable prompt);

	Playable getTimeoutPromptPostfix();

	void setBargeIn(boolean bargein);

	boolean getBargeIn();

	void setFlushBufferedDigits(boolean flush);

	boolean getFlushBufferedDigits();

	void setClearDigitsOnRetry(boolean clear);

	boolean getClearDigitsOnRetry();

	void setMaxErrors(int max);

	int getMaxErrors();

	void setMaxDigits(int max);

	int getMaxDigits();

	void setTerminatingKey(char key);

	char getTerminatingKey();

	void setCancelKey(char key);

	char getCancelKey();

	/**
	 * The filter is passed as a String; how it restricts input is left to implementations.
	 */
	void setDigitFilter(String digits);

	String getDigitFilter();

	void setInitialTimeout(long timeout);

	long getInitialTimeout();

	void setInterdigitTimeout(long timeout);

	long getInterdigitTimeout();

}
