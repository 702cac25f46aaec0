package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ImplicitConfirmDialog;
import com.cisco.prompt.Playable;

/**
 * Confirms without asking: after the initial prompt, no key within the timeout confirms; a key
 * (during the prompt or the wait) does not, and is taken.
 */
class ImplicitConfirmDialogImpl extends MediaDialogObject implements ImplicitConfirmDialog
{
    private Playable initialPrompt = null;
    private boolean flushBufferedDigits = true;
    private long timeout = 2000L;

    public void setInitialPrompt(Playable initialPrompt) { this.initialPrompt = initialPrompt; }
    public Playable getInitialPrompt() { return initialPrompt; }
    public void setFlushBufferedDigits(boolean flushBufferedDigits) { this.flushBufferedDigits = flushBufferedDigits; }
    public boolean getFlushBufferedDigits() { return flushBufferedDigits; }
    public void setTimeout(long timeout) { this.timeout = timeout; }
    public long getTimeout() { return timeout; }

    protected DialogObject.Result perform() throws ApplicationException
    {
        // Flushing keeps a key pressed before this dialog from counting against the confirmation.
        // Without the flush, a buffered key is read at once and the result is not confirmed.
        if (flushBufferedDigits)
            getChannel().clearDtmfBuffer();
        play(new Playable[] {initialPrompt}, true);
        char c = nextDigit(timeout);
        // Only the timeout marker confirms; with the default of 2000 ms, two silent seconds
        // confirm. A null prompt is left out by play, so the dialog only waits.
        return new ConfirmResult(c == DtmfBuffer.TIMEOUT_EXPIRED.charValue());
    }
}
