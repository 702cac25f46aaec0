package com.cisco.prompt;

import java.io.Serializable;

/******************************************************************************
 * Prompts objects are supported through the <code>Playable</code> interface.
 * Each <code>Playable</code> instance is responsible of appending its items
 * to the supplied prompt queue.
 * 
 * @see PromptQueue
 * @see Prompt
 *****************************************************************************/
public interface Playable extends Serializable {
    
    /**
     * Appends this prompt content to the specified prompt queue.
     *
     * @param queue prompt queue.
     * @param context properties associated with the current play operation.
     * @throws PromptException general prompt processing error.
     * @see PromptQueue
     */
    void appendTo(PromptQueue queue, PromptContext context) 
    throws PromptException;
}
