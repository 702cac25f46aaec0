/*
 * Builds Thai ordinals for values the base class leaves unhandled: the TEE prompt is spoken first,
 * then the value itself as a GeneratedNumber with the given gender.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class THOrdinalGenerator extends OrdinalGenerator
{

    protected Playable getPlayable(int num, int gender) throws InvalidPromptArgumentException
    {
        // check base class
        Playable p = super.getPlayable(num, gender);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        prompts.add(Constants.TEE);
        prompts.add(new GeneratedNumber(num, gender));
        return prompts;
    }

}
