/*
 * Declares the settings of an explicit confirmation dialog as getter and setter pairs. These cover
 * a main prompt; initial, error and timeout prompts, each with its own prefix and postfix;
 * barge-in; digit flushing; an error limit; and a recognition grammar. The interface holds no
 * behaviour of its own.
 */
package com.cisco.dialog;

import com.cisco.grammar.Recognizable;
import com.cisco.prompt.Playable;

/**
 * <code>ExplicitConfirmDialog</code> is a user interface part of the process by which an
 * automatic dialogue system asks a user to confirm an input.
 */
public interface ExplicitConfirmDialog extends ConfirmDialog {

    void			setPrompt(Playable prompt);
    Playable		getPrompt();

    /**
     * These repeat the ConfirmDialog declarations with identical signatures, so one implementing
     * method satisfies both interfaces.
     */
    void			setInitialPrompt(Playable initialPrompt);
    Playable		getInitialPrompt();

    void			setInitialPromptPrefix(Playable initialPromptPrefix);
    Playable		getInitialPromptPrefix();

    void			setInitialPromptPostfix(Playable initialPromptPostfix);
    Playable		getInitialPromptPostfix();

    void			setErrorPrompt(Playable audio);
    Playable		getErrorPrompt();

    void			setErrorPromptPrefix(Playable errorPromptPrefix);
    Playable		getErrorPromptPrefix();

    void			setErrorPromptPostfix(Playable errorPromptPostfix);
    Playable		getErrorPromptPostfix();

    void			setTimeoutPrompt(Playable audio);
    Playable		getTimeoutPrompt();

    void			setTimeoutPromptPrefix(Playable timeoutPromptPrefix);
    Playable		getTimeoutPromptPrefix();

    void			setTimeoutPromptPostfix(Playable timeoutPromptPostfix);
    Playable		getTimeoutPromptPostfix();

    void			setBargeIn(boolean bargeIn);
    boolean		getBargeIn();

    /**
     * Also repeated from ConfirmDialog with the same signature.
     */
    void			setFlushBufferedDigits(boolean flushBufferedDigits);
    boolean		getFlushBufferedDigits();

    /**
     * The interface sets no range for the error limit; an implementation decides what zero or a
     * negative value means.
     */
    void			setMaxErrors(int maxErrors);
    int			getMaxErrors();
    void			setGrammar(Recognizable grammar);
    Recognizable	getGrammar();

}
