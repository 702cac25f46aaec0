/*
 * Declares one method that turns a TTSPrompt and PromptContext into a Playable, or throws
 * PromptException.
 */
package com.cisco.prompt;

public interface TTSPromptProvider {
    public Playable resolve(final TTSPrompt prompt, final PromptContext context) throws PromptException;
}
