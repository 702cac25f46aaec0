/*
 * Speaks ordinals as one prompt or as a ConcatenatedPrompt. The superclass gets the first chance;
 * numbers up to 100 come straight from ORDINALS or the FIRST_ prompts, and larger ones pair a
 * GeneratedNumber cardinal with a closing ordinal piece. Gender 0 is treated as 1, and gender 2
 * selects FIRST_F.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class FROrdinalGenerator extends OrdinalGenerator {

    protected Playable getPlayable(int num, int gender) throws InvalidPromptArgumentException {
        if (gender == 0) {
            gender = 1;
        }
        Playable p = super.getPlayable(num, gender);
        if (p != null) {
            return p;
        }
        // Values up to 100 index ORDINALS directly, except 1, which uses FIRST_F for gender 2 and
        // FIRST_M otherwise.
        if (num <= 100) {
            if (num == 1) {
                if (gender == 2) {
                    return Constants.FIRST_F;
                }
                return Constants.FIRST_M;
            }
            return Constants.ORDINALS[num];
        }

        int mod100 = num % 100;
        int mod1000 = num % 1000;
        int numThous = num / 1000;
        int numThousExp = numThous * 1000;
        int numHdreds = num / 100;
        int numHdredsExp = numHdreds * 100;
        int numTensAndUnits = num - numHdredsExp;
        // Round hundreds: 3000 gives GeneratedNumber(3) and THOUSANDTH; 2300 gives
        // GeneratedNumber(2000), then 3 and HUNDREDTH; 200 gives 2 and HUNDREDTH; and 1100 drops
        // the count of one before HUNDREDTH.
        if (mod100 == 0) {
            if (mod1000 == 0) {
                ConcatenatedPrompt prompts = new ConcatenatedPrompt();
                prompts.add(new GeneratedNumber(numThous, gender));
                prompts.add(Constants.THOUSANDTH);
                return prompts;
            }
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();
            if (num > 1000) {
                num -= numThousExp;
                prompts.add(new GeneratedNumber(numThousExp, gender));
            }
            if (mod100 == 0) {
                if ((num / 100) != 1) {
                    prompts.add(new GeneratedNumber(num / 100, gender));
                }
                prompts.add(Constants.HUNDREDTH);
                return prompts;
            }
        }

        // Otherwise the round hundreds go out as a cardinal and the last two digits as an ordinal,
        // so 1234 gives GeneratedNumber(1200) and ORDINALS[34], while a final 01, as in 101, uses
        // FR_CONCAT_FIRST.
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(new GeneratedNumber(numHdredsExp, gender));
        if (numTensAndUnits == 1) {
            prompts.add(Constants.FR_CONCAT_FIRST);
        } else {
            prompts.add(Constants.ORDINALS[numTensAndUnits]);
        }
        return prompts;
    }
}
