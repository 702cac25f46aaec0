/*
 * Stands in for the dialog services interface of the VoiceXML interpreter (com.cisco.dialogservices),
 * a separate component the voice browser subsystem plugs its DTMF dialog services into.
 */
package com.cisco.dialogservices;

import com.cisco.prompt.Prompt;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptQueue;
import com.cisco.util.VBLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Prompts the interpreter queued, each with the barge-in setting in force when it was appended.
 * The prompts are handed to the player's queue either all at once or one run of equal barge-in
 * setting at a time.
 */
public class BargeInPromptQueue implements PromptQueue {

    private final PromptQueue target;
    private final VBLog log;
    private final List prompts = new ArrayList();
    private final List bargeIns = new ArrayList();
    private boolean bargeIn = true;
    private boolean continueOnErrors = true;

    /**
     * @param target the queue of the player the prompts are handed to
     * @param log where prompt errors are traced, or null
     */
    public BargeInPromptQueue(PromptQueue target, VBLog log) {
        this.target = target;
        this.log = log;
    }

    /**
     * Sets the barge-in setting of the prompts appended from now on.
     */
    public synchronized void setBargeIn(boolean bargeIn) {
        this.bargeIn = bargeIn;
    }

    /**
     * @return the barge-in setting of the first prompt queued (false when empty)
     */
    public synchronized boolean isFirstBargeIn() {
        return !bargeIns.isEmpty() && ((Boolean)bargeIns.get(0)).booleanValue();
    }

    /**
     * Hands the leading prompts whose barge-in setting is the one given to the player's queue.
     */
    public synchronized void enqueueOnlyPrompts(boolean bargeIn) throws PromptException {
        while (!prompts.isEmpty() && ((Boolean)bargeIns.get(0)).booleanValue() == bargeIn) {
            bargeIns.remove(0);
            target.append((Prompt)prompts.remove(0));
        }
    }

    /**
     * Hands all the prompts to the player's queue.
     */
    public synchronized void enqueuePrompts() throws PromptException {
        while (!prompts.isEmpty()) {
            bargeIns.remove(0);
            target.append((Prompt)prompts.remove(0));
        }
    }

    public synchronized PromptQueue append(Prompt prompt) throws PromptException {
        prompts.add(prompt);
        bargeIns.add(Boolean.valueOf(bargeIn));
        return this;
    }

    public synchronized PromptQueue append(Prompt[] prompts) throws PromptException {
        for (int i = 0; i < prompts.length; i++) {
            append(prompts[i]);
        }
        return this;
    }

    public synchronized void clear() {
        prompts.clear();
        bargeIns.clear();
    }

    public synchronized int size() {
        return prompts.size();
    }

    public synchronized boolean isEmpty() {
        return prompts.isEmpty();
    }

    public synchronized Iterator iterator() {
        return new ArrayList(prompts).iterator();
    }

    public void setContinueOnPromptErrors(boolean continueOnErrors) {
        this.continueOnErrors = continueOnErrors;
    }

    public boolean continueOnPromptErrors() {
        return continueOnErrors;
    }

    public void handlePromptError(PromptException exc) throws PromptException {
        if (!continueOnErrors) {
            throw exc;
        }
        if (log != null) {
            log.trace("BargeInPromptQueue: prompt skipped", exc);
        }
    }

    public int getRTPPayload() {
        return target.getRTPPayload();
    }
}
