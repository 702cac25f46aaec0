package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.PlayPromptDialog;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptException;

/**
 * Plays a prompt. While a synchronous play runs, the terminating key ends it, the rewind key
 * moves it back and the fast forward key moves it forward (by SKIP milliseconds), the pause key
 * pauses it and goes on with it; these keys are taken by the dialog. With barge-in any other key stops the play and stays in the DTMF buffer.
 * An asynchronous play returns at once.
 */
class PlayPromptDialogImpl extends MediaDialogObject implements PlayPromptDialog
{
    /** Milliseconds the rewind and fast forward keys move the play. */
    static final int SKIP = 5000;

    /**
     * Default for the unset keys. Every key compares against it, so an unset key matches only char
     * 9.
     */
    private static final char NO_KEY = 9;

    private Playable prompt = null;
    private boolean synchronous = true;
    private boolean bargeIn = true;
    private boolean flushBufferedDigits = false;
    private char rewindKey = NO_KEY;
    private char togglePauseKey = NO_KEY;
    private char fastForwardKey = NO_KEY;
    private char terminatingKey = NO_KEY;

    public void setPrompt(Playable prompt) { this.prompt = prompt; }
    public Playable getPrompt() { return prompt; }

    public void setSynchronous(boolean synchronous) { this.synchronous = synchronous; }
    public boolean isSynchronous() { return synchronous; }

    public void setBargeIn(boolean bargeIn) { this.bargeIn = bargeIn; }
    public boolean getBargeIn() { return bargeIn; }

    public void setFlushBufferedDigits(boolean flushBufferedDigits) { this.flushBufferedDigits = flushBufferedDigits; }
    public boolean getFlushBufferedDigits() { return flushBufferedDigits; }

    public void setRewindKey(char keyValue) { rewindKey = keyValue; }
    public void setTogglePauseKey(char keyValue) { togglePauseKey = keyValue; }
    public void setFastForwardKey(char keyValue) { fastForwardKey = keyValue; }
    public void setTerminatingKey(char keyValue) { terminatingKey = keyValue; }

    protected DialogObject.Result perform() throws ApplicationException
    {
        MediaDialogChannel channel = getChannel();
        if (flushBufferedDigits)
            channel.clearDtmfBuffer();
        // An asynchronous play does not register the dialog, so the rewind, pause and other keys
        // are not taken during it.
        if (!synchronous) {
            MediaManager mm = channel.getMediaManager();
            try {
                // Prompts already queued are dropped before the new prompt is queued.
                mm.getPromptQueue().clear();
                if (prompt != null)
                    prompt.appendTo(mm.getPromptQueue(), mm.getPromptContext());
                mm.startPlay(continueOnPromptErrors());
            } catch (PromptException e) {
                // A prompt that failed partway is removed so it does not stay queued.
                mm.getPromptQueue().clear();
                throw new ApplicationException("unable to play prompt", e);
            }
            return new PlayResult();
        }
        // While registered, each key goes to receiveDTMF; the finally unregisters the dialog even
        // when play throws.
        channel.setDialogObject(this);
        try {
            play(new Playable[] {prompt}, bargeIn);
        } finally {
            channel.clearDialogObject(this);
        }
        return new PlayResult();
    }

    /**
     * Takes the terminating, rewind and fast forward keys.
     */
    public boolean receiveDTMF(String digit)
    {
        // Only the first char is looked at, so digit must not be empty.
        char c = digit.charAt(0);
        MediaManager mm = getChannel().getMediaManager();
        // If two keys are set to the same char, the first check wins: terminate, then rewind, then
        // fast forward, then pause.
        if (c == terminatingKey) {
            mm.stopPlay();
            return false;
        }
        if (c == rewindKey) {
            mm.backward(SKIP);
            return false;
        }
        if (c == fastForwardKey) {
            mm.forward(SKIP);
            return false;
        }
        if (c == togglePauseKey) {
            mm.togglePause();
            return false;
        }
        // true leaves the key to the channel (a barge-in key); false means the dialog took it.
        return true;
    }

    class PlayResult extends DialogResult implements PlayPromptDialog.Result
    {
    }
}
