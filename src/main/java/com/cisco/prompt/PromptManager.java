package com.cisco.prompt;

/**
 *
 * This abstract class defines the scheme used during prompt resolution,
 * when a {@link PromptContext PromptContext} does not itself resolve a
 * prompt object.
 *
 * @see Prompt
 * @see PromptContext
 *
 */
public abstract class PromptManager {

    /**
     * Sets the prompt manager used by all prompt instances.
     *
     * @param manager  prompt manager
     */
    protected static final void setManager(PromptManager manager)
        throws SecurityException
    {
        // Installs one manager shared by every prompt, replacing any earlier one; the declared
        // SecurityException lets Prompt refuse the change.
        Prompt.setManager(manager);
    }

    /**
     * Resolves the specified prompt object.  <strong>This method is invoked
     * by {@link GeneratedPrompt GeneratedPrompt}.</strong>  No other classes
     * should use this method directly.
     *
     * @param prompt  prompt object to be resolved
     * @param context  prompt context
     * @param queue  prompt queue
     *
     * @throws PromptException
     *
     */
    public abstract void
    resolve(GeneratedPrompt prompt, PromptContext context, PromptQueue queue)
    throws PromptException;

    /**
     * Resolves the specified prompt object.  <strong>This method is invoked
     * by {@link NamePrompt NamePrompt}.</strong>  No other classes should
     * use this method directly.
     *
     * @param prompt  prompt object to be resolved
     * @param context  prompt context
     * @param queue  prompt queue
     *
     * @return a playable object resolved from the prompt
     * @throws PromptException
     *
     */
    public abstract Playable
    resolve(NamePrompt prompt, PromptContext context, PromptQueue queue)
    throws PromptException;

    /**
     * Resolves the specified prompt object.  <strong>This method is invoked
     * by {@link TTSPrompt TTSPrompt}.</strong>  No other classes should use
     * this method directly.
     *
     * @param prompt  prompt object to be resolved
     * @param context  prompt context
     * @param queue  prompt queue
     *
     * @return a playable object resolved from the prompt
     * @throws PromptException
     *
     */
    public abstract Playable
    resolve(TTSPrompt prompt, PromptContext context, PromptQueue queue)
    throws PromptException;

    /**
     * Resolves the specified prompt object.  <strong>This method is invoked
     * by {@link SilencePrompt SilencePrompt}.</strong>  No other classes
     * should use this method directly.
     *
     * @param prompt  prompt object to be resolved
     * @param context  prompt context
     * @param queue  prompt queue
     *
     * @return a playable object resolved from the prompt
     * @throws PromptException
     *
     */
    public abstract Playable
    resolve(SilencePrompt prompt, PromptContext context, PromptQueue queue)
    throws PromptException;
}
