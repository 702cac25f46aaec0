/*
 * Declares the settings of a dialog that plays prompts and matches caller input against a
 * Recognizable grammar. The settings cover initial, error and timeout prompts, each with a prefix
 * and a postfix, plus barge-in, flushing of buffered digits, clearing digits on retry, an error
 * limit, and overall, initial and interdigit timeouts. It also sets terminating and cancel keys,
 * dial-by-extension options and a digit limit. Each value has a setter and a getter, and the
 * interface fixes no defaults, ranges or time units.
 */
package com.cisco.dialog;

import com.cisco.grammar.Recognizable;
import com.cisco.prompt.Playable;

public interface RecognitionDialog extends DialogObject {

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

	void setMaxErrors(int max);

	int getMaxErrors();

	void setTimeout(long timeout);

	long getTimeout();

	void setGrammar(Recognizable grammar);

	Recognizable getGrammar();

	void setClearDigitsOnRetry(boolean clear);

	boolean getClearDigitsOnRetry();

	/**
	 * Unlike RecordingDialog, this interface declares no NO_KEY constant for these keys.
	 */
	void setTerminatingKey(char key);

	char getTerminatingKey();

	void setCancelKey(char key);

	char getCancelKey();

	void setInitialTimeout(long timeout);

	long getInitialTimeout();

	void setInterdigitTimeout(long timeout);

	long getInterdigitTimeout();

	void setDialByExtensionEnabled(boolean enabled);

	boolean getDialByExtensionEnabled();

	void setDialByExtensionOverlapping(boolean enabled);

	boolean getDialByExtensionOverlapping();

	/**
	 * Sets the maximum number of digits to recognize.
	 */

	void setMaxDigits(int maxSet);

	int getMaxDigits();

	/**
	 * The constants TYPE_MENU (1) and TYPE_DIGITS (2) are declared for getType, though nothing in
	 * the interface limits it to those two values.
	 */
	public interface Result extends DialogObject.Result {

		static final int TYPE_MENU = 1;
		static final int TYPE_DIGITS = 2;

		String getTag();

		int getType();
	}

}
