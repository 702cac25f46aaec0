/*
 * Builds ordinal prompts by splitting a number into a thousands part, a hundreds part and a
 * remainder below 100. Each part is voiced by its own helper and concatenated in that order,
 * unless the superclass already returned a non-null result. Genders 0, 1 and 2 all select the same
 * tables here. Any other gender makes the hundreds and unit helpers yield EmptyPrompt.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedOrdinal;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class PTGOrdinalGenerator
    extends OrdinalGenerator
{
    protected Playable getPlayable(
        int num,
        int gender
         ) throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(num, gender);
        if (p != null)
            return p;

        // For 2345 the parts are 2000, 300 and 45. Each is added only when above zero, so 2005
        // skips the hundreds, and a negative num leaves the concatenation empty.
        int  numThousExp =  (num / 1000) * 1000;
        int  numHdredsExp = (num / 100) * 100;
        int  numTensAndUnits = num - numHdredsExp;
          ConcatenatedPrompt prompts = new ConcatenatedPrompt();
          if (numThousExp > 0)
              prompts.add(genThousOrd(numThousExp,gender));
          if ((numHdredsExp-numThousExp) > 0)
              prompts.add(genHundsOrd((numHdredsExp-numThousExp),gender));
          if (numTensAndUnits > 0)
              prompts.add(genTensAndUnitsOrd(numTensAndUnits,gender));
        return prompts;
    }

    private Playable genTensAndUnitsOrd(
        int num, int gender)
    {
        if (gender == 0
            || gender == 1) {
            return Constants.ORDINALS[num];
        } else if (gender == 2) {
            return Constants.ORDINALS[num];
        }
        return EmptyPrompt.prompt;
    }

    private Playable genThousOrd(
        int num, int gender)
    {
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        int numThous = (num / 1000);
        // numThous is the thousands count, e.g. 2 for 2000, voiced as its own ordinal. With a
        // gender outside 0 to 2 THOUSANDTH is not appended.
        prompts.add(new GeneratedOrdinal(numThous, gender));

        if (gender == 0
            || gender == 1) {
                prompts.add(Constants.THOUSANDTH);
        } else if (gender == 2) {
                prompts.add(Constants.THOUSANDTH);
        }
        return prompts;
    }

    private Playable genHundsOrd(
        int num, int gender)
    {
        int numHdreds = num / 100;
        if (gender == 0
            || gender == 1) {
                // numHdreds is 1 to 9 because the thousands were already stripped off.
                return Constants.HUNDREDS_ORDINALS[numHdreds];
        } else if (gender == 2) {
            return Constants.HUNDREDS_ORDINALS[numHdreds];
        }
        return EmptyPrompt.prompt;
    }
}
