package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * DKOrdinalGenerator is the generator for Danish
 * ordinals.
 */
public class DKOrdinalGenerator extends OrdinalGenerator {

    /**
     * Returns an appropriate playable for the specified integer.
     * @param num       The number.
     * @param gender    Feminine, masculine, or neuter gender (ZERO, ONE, TWO).
     * @return The appropriate playable.
     * @throws InvalidPromptArgumentException
     */
    protected Playable getPlayable(int num, int gender)
    throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(num, gender);
        if (p != null) return p;

        // Ordinals up to 100 come straight from the table, so ORDINALS needs at least 101 entries.
        if (num <= 100) {
            return Constants.ORDINALS[num];
        }

        // even thousands
        int mod1000 = num%1000;
        if (mod1000 == 0) {
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();
            prompts.add(new GeneratedNumber(num/1000, gender));
            prompts.add(Constants.THOUSANDTH);
            return prompts;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        // thousands are untouched
        if (num > 1000) {
            // The thousands part is spoken as a cardinal and removed, leaving 1 to 999 for the
            // ordinal tail; 2345 gives cardinal 2000 and then 345.
            int n = (num/1000)*1000;
            num -= n;
            prompts.add(new GeneratedNumber(n, gender));
        }

        int mod100 = num%100;
        if (mod100 == 0) {
            prompts.add(new GeneratedNumber(num/100, gender));
            prompts.add(Constants.HUNDREDTH);
            return prompts;
        }

        // hundreds
        if (num > 100) {
            // The hundreds are spoken as a cardinal and joined with AND before the ordinal of the
            // last two digits.
            prompts.add(new GeneratedNumber((num/100)*100, gender));
            prompts.add(Constants.AND);
        }

        // tens and units
        prompts.add(Constants.ORDINALS[mod100]);
        return prompts;
    }
}
