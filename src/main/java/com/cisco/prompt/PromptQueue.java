package com.cisco.prompt;

import java.util.Iterator;

/**
 *
 * This interface defines the queue that receives prompt objects for
 * playback.
 * <p>
 * This interface is used primarily by the {@link Playable#appendTo appendTo}
 * methods. It is the responsibility of the prompt queue implementation to
 * interpret the underlying prompt objects and encode them as audio.
 *
 * @see Playable
 * @see PromptManager
 */
public interface PromptQueue {

    /**
     * Appends the specified prompt to the end of this queue.
     *
     * @param prompt the prompt to be appended to the queue
     * @return this queue (support appending several prompt objects in sequence)
     * @throws PromptException if the prompt cannot be appended
     */
    public PromptQueue append(final Prompt prompt)
    throws PromptException;

    /**
     * Appends the specified prompts to the end of this queue. Any prompts
     * present in the supplied array will be appended in the order they appear
     * in the array.
     *
     * @param prompts the array containing the prompts to be appended
     * @return this queue (support appending several prompt objects in
     *       sequence)
     * @throws PromptException if the prompts cannot be appended
     */
    public PromptQueue append(final Prompt[] prompts)
    throws PromptException;

    /**
     * Removes all of the prompts from this queue. The queue will be empty
     * after this call returns.
     */
    public void clear();

    /**
     * Returns the number of prompts in this queue. If this queue contains more
     * than {@code Integer.MAX_VALUE} elements, returns
     * {@code Integer.MAX_VALUE}.
     *
     * @return the number of prompts in this queue
     */
    public int size();

    /**
     * Verifies if this queue is empty.
     *
     * @return {@code true} if this queue contains no prompts.
     */
    public boolean isEmpty();

    /**
     * Returns an iterator over the appended prompts. The iteration is ordered
     * sequentially in accordance with appending prompts to the queue using
     * {@link #append} methods.
     *
     * @return an iterator over the {@link Prompt prompts} appended to the queue
     *       thus far
     */
    public Iterator iterator();

    /**
     * Returns the default prompt queue behavior upon encountering a run-time
     * {@link com.cisco.prompt.PromptException PromptException}.
     *
     * @return default exception handling behavior for prompt queue
     * @see #handlePromptError(com.cisco.prompt.PromptException)
     */
    public boolean continueOnPromptErrors();

    /**
     * Invoked upon the occurance of a run-time
     * {@link com.cisco.prompt.PromptException PromptException}. The
     * implementation may ignore the exception (by returning) or rethrow it.
     *
     * @param exc exception thrown
     * @see #continueOnPromptErrors()
     */
    public void handlePromptError(PromptException exc)
    throws PromptException;

    /**
     * Gets the system RTP payload type (for audio encoding).
     *
     * @return System RTP payload type
     */
    public int getRTPPayload();
}
