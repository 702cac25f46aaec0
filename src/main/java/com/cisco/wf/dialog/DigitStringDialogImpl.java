package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleDigitStringDialog;
import com.cisco.prompt.Playable;

/**
 * Collects a string of keys. The first attempt plays the initial prompt (or the prompt) between
 * its prefix and postfix; the digits end with the terminating key (not kept) or when the
 * maximum number of digits is reached. Keys outside the digit filter are ignored. No key within
 * the initial timeout, or within the interdigit timeout after a digit, is a timeout; the cancel
 * key drops the digits entered. Each is an error: the next attempt plays the timeout (or error)
 * prompt between its prefix and postfix, then the prompt. After more than the maximum number of
 * errors the dialog ends with Timeout (or MaxErrorsReached), holding the digits of the last
 * attempt.
 */
class DigitStringDialogImpl extends MediaDialogObject implements SimpleDigitStringDialog
{
    private Playable prompt = null;
    private Playable initialPrompt = null;
    private Playable initialPromptPrefix = null;
    private Playable initialPromptPostfix = null;
    private Playable errorPrompt = null;
    private Playable errorPromptPrefix = null;
    private Playable errorPromptPostfix = null;
    private Playable timeoutPrompt = null;
    private Playable timeoutPromptPrefix = null;
    private Playable timeoutPromptPostfix = null;
    private boolean bargeIn = true;
    private boolean flushBufferedDigits = false;
    private boolean clearDigitsOnRetry = true;
    private int maxErrors = 3;
    private int maxDigits = 10;
    private char terminatingKey = '#';
    private char cancelKey = '*';
    private String digitFilter = "0123456789";
    private long initialTimeout = 5000L;
    private long interdigitTimeout = 3000L;

    public void setPrompt(Playable prompt) { this.prompt = prompt; }
    public Playable getPrompt() { return prompt; }
    public void setInitialPrompt(Playable initialPrompt) { this.initialPrompt = initialPrompt; }
    public Playable getInitialPrompt() { return initialPrompt; }
    public void setInitialPromptPrefix(Playable initialPromptPrefix) { this.initialPromptPrefix = initialPromptPrefix; }
    public Playable getInitialPromptPrefix() { return initialPromptPrefix; }
    public void setInitialPromptPostfix(Playable initialPromptPostfix) { this.initialPromptPostfix = initialPromptPostfix; }
    public Playable getInitialPromptPostfix() { return initialPromptPostfix; }
    public void setErrorPrompt(Playable prompt) { errorPrompt = prompt; }
    public Playable getErrorPrompt() { return errorPrompt; }
    public void setErrorPromptPrefix(Playable prompt) { errorPromptPrefix = prompt; }
    public Playable getErrorPromptPrefix() { return errorPromptPrefix; }
    public void setErrorPromptPostfix(Playable prompt) { errorPromptPostfix = prompt; }
    public Playable getErrorPromptPostfix() { return errorPromptPostfix; }
    public void setTimeoutPrompt(Playable prompt) { timeoutPrompt = prompt; }
    public Playable getTimeoutPrompt() { return timeoutPrompt; }
    public void setTimeoutPromptPrefix(Playable prompt) { timeoutPromptPrefix = prompt; }
    public Playable getTimeoutPromptPrefix() { return timeoutPromptPrefix; }
    public void setTimeoutPromptPostfix(Playable prompt) { timeoutPromptPostfix = prompt; }
    public Playable getTimeoutPromptPostfix() { return timeoutPromptPostfix; }
    public void setBargeIn(boolean bargein) { bargeIn = bargein; }
    public boolean getBargeIn() { return bargeIn; }
    public void setFlushBufferedDigits(boolean flush) { flushBufferedDigits = flush; }
    public boolean getFlushBufferedDigits() { return flushBufferedDigits; }
    public void setClearDigitsOnRetry(boolean clear) { clearDigitsOnRetry = clear; }
    public boolean getClearDigitsOnRetry() { return clearDigitsOnRetry; }
    public void setMaxErrors(int max) { maxErrors = max; }
    public int getMaxErrors() { return maxErrors; }
    public void setMaxDigits(int max) { maxDigits = max; }
    public int getMaxDigits() { return maxDigits; }
    public void setTerminatingKey(char key) { terminatingKey = key; }
    public char getTerminatingKey() { return terminatingKey; }
    public void setCancelKey(char key) { cancelKey = key; }
    public char getCancelKey() { return cancelKey; }
    public void setDigitFilter(String digits) { digitFilter = digits; }
    public String getDigitFilter() { return digitFilter; }
    public void setInitialTimeout(long timeout) { initialTimeout = timeout; }
    public long getInitialTimeout() { return initialTimeout; }
    public void setInterdigitTimeout(long timeout) { interdigitTimeout = timeout; }
    public long getInterdigitTimeout() { return interdigitTimeout; }

    protected DialogObject.Result perform() throws ApplicationException
    {
        MediaDialogChannel channel = getChannel();
        // Flushing before the first prompt drops any keys pressed before the dialog started.
        if (flushBufferedDigits)
            channel.clearDtmfBuffer();
        Playable[] prompts = {initialPromptPrefix, (initialPrompt != null) ? initialPrompt : prompt,
            initialPromptPostfix};
        StringBuffer digits = new StringBuffer();
        // errors counts failed attempts. With maxErrors 3, up to 4 attempts are made, and the
        // dialog ends when the fourth one fails.
        for (int errors = 0;; errors++) {
            // Without clearing, keys pressed during the error prompt carry into the next attempt.
            if (errors > 0 && clearDigitsOnRetry)
                channel.clearDtmfBuffer();
            digits.setLength(0);
            play(prompts, bargeIn);
            boolean timedOut = false;
            for (;;) {
                // The initial timeout applies until the first kept digit; keys dropped by the
                // filter do not switch it to the interdigit timeout.
                char c = nextDigit((digits.length() == 0) ? initialTimeout : interdigitTimeout);
                if (c == DtmfBuffer.TIMEOUT_EXPIRED.charValue()) {
                    timedOut = true;
                    break;
                }
                // The terminating key is checked before the cancel key and the filter, so it works
                // even outside the filter. Pressed first, it returns "".
                if (c == terminatingKey)
                    return new DigitsResult(digits.toString());
                if (c == cancelKey)
                    break;
                if (digitFilter != null && digitFilter.length() > 0 && digitFilter.indexOf(c) == -1)
                    continue;
                digits.append(c);
                // A maxDigits of 0 or less means no limit. With 10, the tenth kept digit ends the
                // dialog without the terminating key.
                if (maxDigits > 0 && digits.length() >= maxDigits)
                    return new DigitsResult(digits.toString());
            }
            // A cancel on the last attempt still returns the digits typed before it, because they
            // are dropped only when the next attempt starts.
            if (errors >= maxErrors) {
                if (timedOut)
                    return new DigitsTimeout(digits.toString());
                return new DigitsMaxErrors(digits.toString());
            }
            if (timedOut)
                prompts = new Playable[] {timeoutPromptPrefix, timeoutPrompt, timeoutPromptPostfix, prompt};
            else
                prompts = new Playable[] {errorPromptPrefix, errorPrompt, errorPromptPostfix, prompt};
        }
    }

    class DigitsResult extends DialogResult implements SimpleDigitStringDialog.Result
    {
        private final String digits;

        DigitsResult(String digits)
        {
            this.digits = digits;
        }

        public String getDigits()
        {
            return digits;
        }
    }

    class DigitsTimeout extends TimeoutResult implements SimpleDigitStringDialog.Timeout
    {
        private final String digits;

        DigitsTimeout(String digits)
        {
            this.digits = digits;
        }

        public String getDigits()
        {
            return digits;
        }
    }

    class DigitsMaxErrors extends MaxErrorsResult implements SimpleDigitStringDialog.MaxErrorsReached
    {
        private final String digits;

        DigitsMaxErrors(String digits)
        {
            this.digits = digits;
        }

        public String getDigits()
        {
            return digits;
        }
    }
}
