/*
 * Speaks a Polish ordinal from 1 to 999,999, with the range checked by the base class, by joining
 * ordinal table entries with cardinal GeneratedNumber prompts for the leading part. Values up to
 * 100 are a single table entry. Larger values are split in a way that depends on whether they end
 * in 0 and whether they are whole thousands.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * Ordinal number Polish prompt generator.
 */

public class PLOrdinalGenerator extends OrdinalGenerator {

    protected Playable getPlayable(int num, int gender)
            throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(num, gender);
        if (p != null) {
            return p;
        }
        if (num <= 100) {
            return Constants.ORDINALS[num];
        } else {
            int mod10 = num % 10;
            if (mod10 == 0) {
                // Whole thousands are spoken as the thousands count, built with the extra argument
                // 2, followed by THOUSANDTH: 5000 gives the count 5 and THOUSANDTH.
                int mod1000 = num % 1000;
                if (mod1000 == 0) {
                    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
                    int numThousands = num / 1000;
                    prompts.add(new GeneratedNumber(Integer.toString(numThousands), gender, 2));
                    prompts.add(Constants.THOUSANDTH);
                    return prompts;
                } else {
                    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
                    // Other values ending in 0 speak any thousands as a cardinal and keep the
                    // rest: 2340 gives cardinal 2000, then cardinal 300 and ORDINALS[40], while
                    // 1200 gives cardinal 1000 and HUNDREDS_ORDINALS[2].
                    if (num > 1000) {
                        int n = (num / 1000) * 1000;
                        num -= n;
                        if (n > 1) {
                            prompts.add(new GeneratedNumber(n, gender));
                        }
                    }
                    int mod100 = num % 100;
                    if (mod100 == 0) {
                        prompts.add(Constants.HUNDREDS_ORDINALS[num / 100]);
                    } else {
                        if (num > 100) {
                            prompts.add(new GeneratedNumber((num / 100) * 100, gender));
                        }
                        prompts.add(Constants.ORDINALS[mod100]);
                    }
                    return prompts;
                }
            } else {
                ConcatenatedPrompt prompts = new ConcatenatedPrompt();
                // Values not ending in 0 speak everything above the last two digits as one
                // cardinal and the last two as an ordinal: 2345 gives cardinal 2300 and
                // ORDINALS[45]. Here t is always between 1 and 99.
                int m = (num / 100) * 100;
                int t = num - m;
                prompts.add(new GeneratedNumber(m, gender));
                prompts.add(Constants.ORDINALS[t]);
                return prompts;
            }
        }

    }
}
