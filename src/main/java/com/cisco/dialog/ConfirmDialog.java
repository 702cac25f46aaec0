package com.cisco.dialog;

import com.cisco.prompt.Playable;

/**
 * <code>ConfirmDialog</code> is a common interface for Explicit and Implicit confirmation.
 */
public interface ConfirmDialog extends DialogObject {
    /**
     * Sets the initial prompt which is played once at the beginning of the dialog.
     * @param initialPrompt	The initial prompt.
     */
    void			setInitialPrompt(Playable initialPrompt);
    /**
     * Gets the initial prompt.
     * @return The initial prompt.
     */
    Playable		getInitialPrompt();
    /**
     * Specifies whether DTMF digits buffered up until this DialogObject is invoked are to be
     * flushed immediately after invocation or not.
     * @param flushBufferedDigits Set to <code>true</code> for flushing digits otherwise <code>false</code>.
     */
    void			setFlushBufferedDigits(boolean flushBufferedDigits);
    /**
     * Gets the DTMF buffer flush setting of this <code>ConfirmDialog</code> object.
     * @return <code>true</code> if DTMF digits buffered up until this DialogObject is
     * invoked must be flushed immediately after invocation otherwise <code>false</code>.
     */
    boolean			getFlushBufferedDigits();
    /**
     * Sets the input timeout.
     * @param timeout The input timeout in milliseconds.
     */
    void	setTimeout(long timeout);
    /**
     * Gets the input timeout.
     * @return The input timeout in milliseconds.
     */
    long	getTimeout(); 

    /**
     * Result of a confirmation dialog; isConfirmed reports whether the user answered yes.
     */
    public interface Result extends DialogObject.Result {
	/**
	 * Checks if user has confirmed or not.
	 * @return <code>true</code> if the input is "Yes" otherwise <code>false</code>.
	 */
	boolean	isConfirmed();

    }

}
