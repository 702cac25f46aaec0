package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.RecognitionDialog;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.grammar.DigitGrammar;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.Recognizable;
import com.cisco.grammar.SimpleGrammarContext;
import com.cisco.prompt.Playable;

/**
 * A menu: the key the caller presses is looked up in the DTMF grammar and its tag is the result.
 * With dial by extension, a key the grammar does not hold starts an extension, collected until
 * the maximum number of digits, the terminating key or the interdigit timeout; with overlapping,
 * a menu key followed by another digit within the interdigit timeout starts one too. No key
 * within the timeout is a timeout; a key the menu does not know, or the cancel key during an
 * extension, is an error. The next attempt plays the timeout (or error) prompt between its
 * prefix and postfix, then the prompt; after more than the maximum number of errors the menu ends
 * with Timeout when the last attempt timed out, else with MaxErrorsReached.
 */
class MenuDialogImpl extends MediaDialogObject implements SimpleRecognitionDialog, RecognitionDialog
{
    /**
     * Default of the terminating and cancel keys when none is set. As a char it is not a decimal
     * digit, so Character.isDigit never takes it for an extension digit.
     */
    private static final char NO_KEY = 9;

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
    private long timeout = 5000L;
    private long interdigitTimeout = 3000L;
    private Recognizable grammar = null;
    private char terminatingKey = NO_KEY;
    private char cancelKey = NO_KEY;
    private boolean dialByExtension = false;
    private boolean dialByExtensionOverlapping = false;
    private int maxDigits = 0;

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
    public void setMaxErrors(int max) { maxErrors = max; }
    public int getMaxErrors() { return maxErrors; }
    public void setTimeout(long timeout) { this.timeout = timeout; }
    public long getTimeout() { return timeout; }
    public void setGrammar(Recognizable grammar) { this.grammar = grammar; }
    public Recognizable getGrammar() { return grammar; }
    public void setClearDigitsOnRetry(boolean clear) { clearDigitsOnRetry = clear; }
    public boolean getClearDigitsOnRetry() { return clearDigitsOnRetry; }
    public void setTerminatingKey(char key) { terminatingKey = key; }
    public char getTerminatingKey() { return terminatingKey; }
    public void setCancelKey(char key) { cancelKey = key; }
    public char getCancelKey() { return cancelKey; }
    /**
     * Shares its field with setTimeout, so whichever of the two is called last sets the wait for
     * the first key.
     */
    public void setInitialTimeout(long timeout) { this.timeout = timeout; }
    public long getInitialTimeout() { return timeout; }
    public void setInterdigitTimeout(long timeout) { interdigitTimeout = timeout; }
    public long getInterdigitTimeout() { return interdigitTimeout; }
    public void setDialByExtensionEnabled(boolean enabled) { dialByExtension = enabled; }
    public boolean getDialByExtensionEnabled() { return dialByExtension; }
    public void setDialByExtensionOverlapping(boolean enabled) { dialByExtensionOverlapping = enabled; }
    public boolean getDialByExtensionOverlapping() { return dialByExtensionOverlapping; }
    public void setMaxDigits(int maxSet) { maxDigits = maxSet; }
    public int getMaxDigits() { return maxDigits; }

    protected DialogObject.Result perform() throws ApplicationException
    {
        MediaDialogChannel channel = getChannel();
        // The grammar is resolved before any prompt plays, so a missing or unsupported grammar
        // throws before the caller hears anything.
        DigitGrammar keys = digitGrammar();
        // This flush runs once, before the first attempt; later attempts are governed by
        // clearDigitsOnRetry instead.
        if (flushBufferedDigits)
            channel.clearDtmfBuffer();
        // The first attempt uses the initial prompt, or the plain prompt when no initial prompt is
        // set.
        Playable[] prompts = {initialPromptPrefix, (initialPrompt != null) ? initialPrompt : prompt,
            initialPromptPostfix};
        // errors counts the failed attempts so far. With maxErrors 3 the caller gets up to four
        // attempts (errors 0 to 3); with maxErrors 0 or less, only one.
        for (int errors = 0;; errors++) {
            // If clearDigitsOnRetry is false, keys left over from the failed attempt, such as the
            // rest of a mistyped extension, are read by the next attempt.
            if (errors > 0 && clearDigitsOnRetry)
                channel.clearDtmfBuffer();
            play(prompts, bargeIn);
            // The wait for the first key starts only after play returns.
            char c = nextDigit(timeout);
            boolean timedOut = (c == DtmfBuffer.TIMEOUT_EXPIRED.charValue());
            if (!timedOut) {
                DialogObject.Result r = recognize(keys, c);
                if (r != null)
                    return r;
            }
            // Only the kind of the last failure decides the result; earlier timeouts or errors do
            // not matter.
            if (errors >= maxErrors)
                return timedOut ? (DialogObject.Result) new TimeoutResult()
                                : (DialogObject.Result) new MaxErrorsResult();
            // Retries play the plain prompt after the timeout or error prompt, never the initial
            // prompt again.
            if (timedOut)
                prompts = new Playable[] {timeoutPromptPrefix, timeoutPrompt, timeoutPromptPostfix, prompt};
            else
                prompts = new Playable[] {errorPromptPrefix, errorPrompt, errorPromptPostfix, prompt};
        }
    }

    /**
     * @return the result of the key (and of the extension it starts), null for an error
     */
    private DialogObject.Result recognize(DigitGrammar keys, char c) throws ApplicationException
    {
        // In overlapping mode a digit that is also a menu key does not return at once; it may grow
        // into an extension.
        boolean menuKey = keys.isDefined(c);
        boolean extensionDigit = dialByExtension && Character.isDigit(c);
        if (menuKey && !(extensionDigit && dialByExtensionOverlapping))
            return new MenuResult(keys.getTag(c), RecognitionDialog.Result.TYPE_MENU);
        // A non-digit key the grammar lacks, or any unknown key when dial by extension is off,
        // counts as an error.
        if (!extensionDigit)
            return null;
        StringBuffer digits = new StringBuffer().append(c);
        // A maxDigits of 0 or less means no limit. With maxDigits 4, the first key plus at most
        // three more are collected.
        while (maxDigits <= 0 || digits.length() < maxDigits) {
            char d = nextDigit(interdigitTimeout);
            // The terminating key is never part of the digits, and an interdigit timeout ends the
            // extension without an error.
            if (d == DtmfBuffer.TIMEOUT_EXPIRED.charValue() || d == terminatingKey)
                break;
            if (d == cancelKey)
                return null;
            // Any other non-digit key is dropped and does not count toward maxDigits.
            if (Character.isDigit(d))
                digits.append(d);
        }
        // A menu key that no other digit followed within the interdigit timeout still gives the
        // menu tag.
        if (menuKey && digits.length() == 1)
            return new MenuResult(keys.getTag(c), RecognitionDialog.Result.TYPE_MENU);
        // For TYPE_DIGITS the tag is the digits themselves, for example "1234".
        return new MenuResult(digits.toString(), RecognitionDialog.Result.TYPE_DIGITS);
    }

    private DigitGrammar digitGrammar() throws ApplicationException
    {
        if (grammar == null)
            throw new ApplicationException("no menu grammar");
        try {
            // The grammar is resolved for the locales of the channel's prompt context.
            return (DigitGrammar) grammar.resolve(DigitGrammar.class,
                new SimpleGrammarContext(getChannel().getMediaManager().getPromptContext().getLocales()));
        } catch (GrammarException e) {
            throw new ApplicationException("unsupported menu grammar: " + grammar, e);
        }
    }

    /**
     * The tag is the grammar's tag for TYPE_MENU and the collected digits for TYPE_DIGITS.
     */
    class MenuResult extends DialogResult implements SimpleRecognitionDialog.Result, RecognitionDialog.Result
    {
        private final String tag;
        private final int type;

        MenuResult(String tag, int type)
        {
            this.tag = tag;
            this.type = type;
        }

        public String getTag()
        {
            return tag;
        }

        public int getType()
        {
            return type;
        }
    }
}
