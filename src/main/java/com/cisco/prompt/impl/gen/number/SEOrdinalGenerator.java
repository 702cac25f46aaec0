/*
 * Builds Swedish ordinal prompts for values the base class leaves unhandled. Values up to 100 are
 * a single ORDINALS entry. Above 100 the thousands and hundreds become cardinal GeneratedNumber
 * parts, followed by THOUSANDTH, HUNDREDTH or the ordinal for the last two digits. Gender is
 * passed on only to the cardinal parts.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class SEOrdinalGenerator extends OrdinalGenerator
{

    protected Playable getPlayable(int num, int gender) throws InvalidPromptArgumentException
    {
        // check base class
        Playable p = super.getPlayable(num, gender);
        if (p != null) {
            return p;
        }

        if (num <= 100) {
            return Constants.ORDINALS[num];
        }
        
        int mod1000 = num % 1000;
        if (mod1000 == 0) {
            // multiple of 1000
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();
            prompts.add(new GeneratedNumber(num / 1000, gender));
            prompts.add(Constants.THOUSANDTH);
            return prompts;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        int n;
        // For 1234 this gives GeneratedNumber(1000), GeneratedNumber(200), then ORDINALS[34]. For
        // 1500 it gives GeneratedNumber(1000), GeneratedNumber(5), then HUNDREDTH.
        if (num > 1000) {
            n = num / 1000;
            n *= 1000;
            num -= n;
            
            prompts.add(new GeneratedNumber(n, gender));
        }
        
        int mod100 = num % 100;
        if (mod100 == 0) {
            // multiple of 100
            prompts.add(new GeneratedNumber(num / 100, gender));
            prompts.add(Constants.HUNDREDTH);
            return prompts;
        }
        
        if (num > 100) {
            n = num / 100;
            n *= 100;
            prompts.add(new GeneratedNumber(n, gender));
        }
        prompts.add(Constants.ORDINALS[mod100]);
        return prompts;
    }
        

}
