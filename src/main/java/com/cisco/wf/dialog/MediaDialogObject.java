package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTask;
import com.cisco.app.InterruptibleAction;
import com.cisco.contact.Contact;
import com.cisco.dialog.ConfirmDialog;
import com.cisco.dialog.AbstractDialogObject;
import com.cisco.dialog.DialogObject;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptQueue;

/**
 * Base of the dialog objects of a media channel. An interruptible dialog runs as an
 * interruptible action of its contact's task: an interruption stops its play and ends its wait
 * for keys. Prompts are played through the channel's media manager and keys read from the
 * channel's DTMF buffer.
 */
abstract class MediaDialogObject extends AbstractDialogObject implements IVRDialogObject, InterruptibleAction
{
    private MediaDialogChannel channel = null;
    private boolean interruptible = true;
    private boolean continueOnPromptErrors = true;
    private ApplicationInterruption interruption = null;

    public void setChannel(MediaDialogChannel channel)
    {
        this.channel = channel;
    }

    public MediaDialogChannel getChannel()
    {
        return channel;
    }

    /**
     * The keys go to the DTMF buffer, where the dialog reads them.
     */
    public boolean receiveDTMF(String digit)
    {
        // By default every key goes to the buffer.
        return true;
    }

    public boolean isInterruptible()
    {
        return interruptible;
    }

    public void setInterruptible(boolean interruptible)
    {
        this.interruptible = interruptible;
    }

    public boolean continueOnPromptErrors()
    {
        return continueOnPromptErrors;
    }

    public void setContinueOnPromptErrors(boolean continueOnPromptErrors)
    {
        this.continueOnPromptErrors = continueOnPromptErrors;
    }

    public DialogObject.Result invoke() throws InterruptedException, ApplicationException
    {
        // Both the dialog's and the channel's abort are checked before anything plays.
        isAborted();
        channel.isAbortedPublic();
        if (interruptible) {
            Contact contact = channel.getContact();
            ApplicationTask task = (contact == null) ? null : contact.getTask();
            // Without a contact or task, the dialog runs directly and cannot be interrupted, even
            // when interruptible.
            if (task != null)
                return (DialogObject.Result) task.doInterruptible(this);
        }
        return (DialogObject.Result) run();
    }

    public Object run() throws ApplicationException, ApplicationInterruption
    {
        // An interruption left from an earlier run is cleared before and after, so it cannot end
        // the next dialog on the channel.
        synchronized (this) {
            interruption = null;
        }
        channel.getDtmfBuffer().clearInterruption();
        try {
            return perform();
        } finally {
            synchronized (this) {
                interruption = null;
            }
            channel.getDtmfBuffer().clearInterruption();
        }
    }

    /**
     * Stops the play and the wait for keys; the dialog ends with the interruption.
     */
    public void interrupt(ApplicationInterruption interruption)
    {
        // The interruption is recorded before the wait and the play are stopped. play reads it
        // after playPromptQueue returns, so an interrupted play throws instead of returning
        // normally.
        synchronized (this) {
            this.interruption = interruption;
        }
        channel.getDtmfBuffer().interrupt(interruption);
        channel.getMediaManager().stopPlay();
    }

    /**
     * Runs the dialog.
     *
     * @return its result
     */
    protected abstract DialogObject.Result perform() throws ApplicationException;

    /**
     * Plays the prompts in order; null ones are left out.
     *
     * @param prompts the prompts
     * @param bargeIn true if a key stops the play
     * @exception ApplicationException the dialog or the channel was aborted, or a prompt cannot
     * be played and prompt errors are not ignored
     */
    protected void play(Playable[] prompts, boolean bargeIn) throws ApplicationException
    {
        MediaManager mm = channel.getMediaManager();
        PromptQueue queue = mm.getPromptQueue();
        PromptContext context = mm.getPromptContext();
        try {
            // Clearing first keeps prompts left in the queue from being played.
            queue.clear();
            for (int i = 0; i < prompts.length; i++) {
                if (prompts[i] != null)
                    prompts[i].appendTo(queue, context);
            }
            mm.playPromptQueue(continueOnPromptErrors, bargeIn);
        } catch (PromptException e) {
            // The failed prompts are cleared so they are not carried into the next play.
            queue.clear();
            throw new ApplicationException("unable to play prompt", e);
        }
        // An abort or interruption ends the play early, which looks like a normal return, so both
        // are checked here.
        isAborted();
        channel.isAbortedPublic();
        ApplicationInterruption i;
        synchronized (this) {
            i = interruption;
        }
        if (i != null)
            throw i;
    }

    /**
     * @return the next key, or DtmfBuffer.TIMEOUT_EXPIRED when none came within timeout
     * milliseconds
     */
    protected char nextDigit(long timeout) throws ApplicationException
    {
        isAborted();
        // The wait gets the dialog's interruptible flag, so an interruption does not end a
        // non-interruptible dialog's wait.
        return channel.getDtmfDigit(interruptible, timeout).charValue();
    }

    /**
     * The result of a dialog: it belongs to the dialog object and plays nothing.
     */
    class DialogResult implements DialogObject.Result
    {
        public DialogObject getDialogObject()
        {
            return MediaDialogObject.this;
        }

        public void appendTo(PromptQueue queue, PromptContext context) throws PromptException
        {
        }
    }

    class TimeoutResult extends DialogResult implements DialogObject.Timeout
    {
    }

    class MaxErrorsResult extends DialogResult implements DialogObject.MaxErrorsReached
    {
    }

    class ConfirmResult extends DialogResult implements ConfirmDialog.Result
    {
        private final boolean confirmed;

        ConfirmResult(boolean confirmed)
        {
            this.confirmed = confirmed;
        }

        public boolean isConfirmed()
        {
            return confirmed;
        }
    }
}
