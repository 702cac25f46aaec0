/*
 * Declares a smaller set of settings than RecognitionDialog: the same prompt families, barge-in,
 * flushing, an error limit, a single timeout and a Recognizable grammar. It has no keys, digit
 * limits or dial-by-extension options.
 */
package com.cisco.dialog;

import com.cisco.grammar.Recognizable;
import com.cisco.prompt.Playable;

public interface SimpleRecognitionDialog extends DialogObject {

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

	/**
	 * Gives only a tag, with no result type.
	 */
	public interface Result extends DialogObject.Result {
		String getTag();
	}

}
