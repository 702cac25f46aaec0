package com.cisco.dialog;

import com.cisco.prompt.Playable;

/**
 * <code>PlayPromptDialog</code> is a user interface part of the process by which an
 * automatic dialogue system asks a user to speak or input.
 */
public interface PlayPromptDialog extends DialogObject {
    void			setPrompt(Playable prompt);
    Playable		getPrompt();

    void			setSynchronous(boolean synchronous);
    boolean		isSynchronous();

    void			setBargeIn(boolean bargeIn);
    boolean		getBargeIn();

    void			setFlushBufferedDigits(boolean flushBufferedDigits);
    boolean		getFlushBufferedDigits();

    void			setRewindKey(char keyValue);
    void			setTogglePauseKey(char keyValue);
    void			setFastForwardKey(char keyValue);
    void			setTerminatingKey(char keyValue);

    public interface Result extends DialogObject.Result {}

}
