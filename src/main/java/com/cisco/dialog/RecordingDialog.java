/*
 * Declares the settings of a dialog that plays prompts and an optional tone, then records into an
 * AudioDocument for a set duration. Its Result hands back the Document. It has initial and error
 * prompt sets but, unlike the recognition dialogs, no timeout prompts.
 */
package com.cisco.dialog;

import com.cisco.doc.AudioDocument;
import com.cisco.doc.Document;
import com.cisco.prompt.Playable;

public interface RecordingDialog extends DialogObject {

	/**
	 * A char with code 9, the tab character, which lies outside the keypad digits.
	 */
	char NO_KEY = 9;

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

	void setBargeIn(boolean bargein);

	boolean getBargeIn();

	void setFlushBufferedDigits(boolean flush);

	boolean getFlushBufferedDigits();

	void setMaxErrors(int max);

	int getMaxErrors();

	void setTerminatingKey(char key);

	char getTerminatingKey();

	void setCancelKey(char key);

	char getCancelKey();

	void setTimeout(long timeout);

	long getTimeout();

	void setRecordingDuration(long duration);

	long getRecordingDuration();

	void setTonePrompt(Playable tone);

	Playable getTonePrompt();

	/**
	 * Has no matching getter; the outcome is read from Result.getDocument, typed as the wider
	 * Document.
	 */
	void setDocument(AudioDocument doc);

	public interface Result extends DialogObject.Result {
		Document getDocument();
	}
}
