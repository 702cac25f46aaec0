/*
 * Builds Czech ordinal prompts. Values up to 100 come from a single ordinal table entry. Larger
 * values join generated cardinals for the upper part with an ordinal word for the end, using
 * dedicated thousandth and hundredth words when the value ends in 000 or 00.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * The Czech ordinal generator.
 */
public class CSOrdinalGenerator extends OrdinalGenerator
{

    protected Playable getPlayable(int num, int gender) throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(num, gender);
        if (p != null)
        {
            return p;
        }

        // ORDINALS is indexed directly by num in this branch.
        if (num <= 100)
        {
            return Constants.ORDINALS[num];
        }
        int mod1000 = num % 1000;
        int numThousands = num / 1000;
        int mod10 = num % 10;
        ConcatenatedPrompt prompts = null;

        if (mod10 == 0)
        {

            if (mod1000 == 0)
            { // num mod 1000 == 0

                prompts = new ConcatenatedPrompt();
                // For exact thousands, 1000 is THOUSANDTH alone, 100000 puts a plain generated 100
                // before it, and any other count uses the gender-taking generated form.
                if (numThousands == 100)
                {
                    prompts.add(new GeneratedNumber(String.valueOf(numThousands)));
                }
                else if (numThousands != 1)
                {
                    prompts.add(new GeneratedNumber(String.valueOf(numThousands), gender, 1));
                }
                prompts.add(Constants.THOUSANDTH);
                return prompts;
            }
            else
            {
                // num mod 1000 != 0
                prompts = new ConcatenatedPrompt();
                // For example 2340: the thousands part 2000 becomes a generated cardinal and num
                // becomes 340; then 300 is generated and ORDINALS[40] ends the prompt.
                if (num > 1000)
                {
                    // derivation of phrases for the pattern of dd1 * [1000] dd2
                    int n = num / 1000 * 1000;
                    num -= n;
                    prompts.add(new GeneratedNumber(n, gender));
                }

                int mod100 = num % 100;
                if (mod100 == 0)
                {
                    // 100 is HUNDREDTH alone; for example 2300 gives the cardinal 2000, a
                    // generated 3, then HUNDREDTH.
                    if (num != 100)
                    {
                        prompts.add(new GeneratedNumber(String.valueOf(num / 100), gender, 1));
                    }
                    prompts.add(Constants.HUNDREDTH);
                    return prompts;
                }
                else
                {
                    if (num > 100)
                    {
                        prompts.add(new GeneratedNumber(num / 100 * 100, gender));
                    }
                    prompts.add(Constants.ORDINALS[mod100]);
                    return prompts;
                }
            }
        }
        else
        {
            // num mod 10 not zero
            prompts = new ConcatenatedPrompt();
            // When the last digit is not 0, the last two digits are spoken as the ordinal; for
            // example 1234 gives the cardinal 1200 then ORDINALS[34], and 101 gives the cardinal
            // 100 then ORDINALS[1].
            int m = num / 100 * 100;
            int t = num - m;
            prompts.add(new GeneratedNumber(m, gender));
            prompts.add(Constants.ORDINALS[t]);
            return prompts;
        }
    }
}
