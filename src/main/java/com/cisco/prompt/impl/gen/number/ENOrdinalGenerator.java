package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * ENOrdinalGenerator is the generator for English
 * ordinals.
 */
public class ENOrdinalGenerator extends OrdinalGenerator {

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
        if(p != null) return p;

        // first do the easy cases
        if(num<=100){
            return Constants.ORDINALS[num];
        }

        // for ordinals greater than 100,
        // we only need to worry about the cases where num % 10 == 0
        // all the others can be done with two rules:
        // 1. the number is expressed as a cardinal
        // 2. the position is given as an ordinal determined by % 100

        int mod10 = num%10;
        // Ordinals above 100 ending in a nonzero unit are a cardinal hundreds plus the ordinal of
        // the last two digits, e.g. 123 is cardinal 100 plus ORDINALS[23].
        if(mod10 == 0){
            int mod1000 = num%1000;
            if (mod1000 == 0) {
                // handle even thousands
                ConcatenatedPrompt prompts = new ConcatenatedPrompt();
                prompts.add(new GeneratedNumber(num/1000, gender));
                prompts.add(Constants.THOUSANDTH);
                return prompts;
            }
            else {
                // handle this particular case with special addendum -- prepend a cardinal
                ConcatenatedPrompt prompts = new ConcatenatedPrompt();

                // thousands are untouched
                if (num > 1000) {
                    // The thousands are removed as a cardinal so the hundreds test below sees only
                    // 0 to 999.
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
                    prompts.add(new GeneratedNumber((num/100)*100, gender));
                }

                // units
                prompts.add(Constants.ORDINALS[mod100]);
                return prompts;
            }
        }

        // cardinal hundreds followed by the ordinal of the remainder
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // This cardinal includes any thousands, e.g. 2345 gives cardinal 2300 and then
        // ORDINALS[45].
        int m = (num/100)*100;
        int t = num-m;

        prompts.add(new GeneratedNumber(m, gender));
        prompts.add(Constants.ORDINALS[t]);

        return prompts;
    }
}
