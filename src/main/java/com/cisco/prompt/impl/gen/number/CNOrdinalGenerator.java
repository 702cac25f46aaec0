/*
 * Speaks Chinese ordinals by first trying the inherited lookup and, when that yields nothing,
 * playing the ordinal prefix prompt followed by the generated cardinal of the same value.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * The Chinese ordinal generator.
 */
public class CNOrdinalGenerator extends OrdinalGenerator
{

    protected Playable getPlayable(int num, int gender) throws InvalidPromptArgumentException
    {
        // A non-null inherited result wins; gender is not used past this point.
        Playable p = super.getPlayable(num, gender);
        if (p != null)
        {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(Constants.ORDINAL_PREFIX);
        prompts.add(new GeneratedNumber(num));
        return prompts;
    }
}
