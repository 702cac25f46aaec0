/*
 * Builds Japanese ordinal prompts: the parent's result is used when non-null, otherwise the number
 * is wrapped in a GeneratedNumber with its gender and followed by the BAN suffix prompt.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * Ordinal generator for Japanese
 *
 */      
public class JPOrdinalGenerator extends OrdinalGenerator
{

  protected Playable getPlayable(int num, int gender)
    throws InvalidPromptArgumentException
  {
    Playable p = super.getPlayable(num, gender);
    if (p != null) {
      return p;
    }

    final ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    prompts.add(new GeneratedNumber(num, gender));
    prompts.add(Constants.BAN);

    return prompts;
  }
  
}
