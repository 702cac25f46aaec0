package com.cisco.prompt;

/**
 *
 * PromptGenerator is implemented by applications for utilization with the
 * {@link GeneratedPrompt GeneratedPrompt} class.  It appends generated
 * prompts to a {@link PromptQueue PromptQueue}.
 *
 * @see GeneratedPrompt
 *
 */
public interface PromptGenerator {

    /**
     * Appends one or more prompts to the specified prompt queue.  It is up to
     * the implementation to interpret the arguments accordingly.
     *
     * @param queue  prompt queue receiving prompt representation
     * @param context  prompt context (to be used during synthesis)
     * @param args  unspecified prompt generator arguments/hints/cues
     *
     * @throws PromptException if a prompting exception is encountered
     */
    public void appendTo(PromptQueue queue, PromptContext context, Object[] args)
    throws PromptException;
}
