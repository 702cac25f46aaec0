/*
 * Builds Russian ordinal prompts for values the base class leaves unhandled. The cardinal parts
 * are GeneratedNumber objects carrying the caller's gender. Ordinals that end in whole thousands
 * or hundreds get THOUSANDTH or HUNDREDTH, and all other ordinals end with one table entry for
 * their last two digits.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class RUOrdinalGenerator extends OrdinalGenerator
{

    /**
     * Russian ordinals: values up to 100 come straight from ORDINALS, or ORDINALS_F for gender 2;
     * larger ones are built from a cardinal part and an ordinal ending.
     */
    protected Playable getPlayable(int num, int gender) throws InvalidPromptArgumentException
    {
        // check base class
        Playable p = super.getPlayable(num, gender);
        if (p != null) {
            return p;
        }

        // Gender 2 selects ORDINALS_F. All other gender values select ORDINALS.
        if (num <= 100) {
            if (gender == 1) {
                return Constants.ORDINALS[num];
            } else if (gender == 2) {
                return Constants.ORDINALS_F[num]; 
            } else if (gender == 0) {
                return Constants.ORDINALS[num]; 
            }
            return Constants.ORDINALS[num]; 
        }

        
        // Multiples of ten are split into thousands, hundreds and tens, because each of these can
        // end the ordinal. Other values keep only their last two digits as the ordinal ending.
        int mod10 = num % 10;
        if (mod10 == 0) {
            // multiple of 10
            int mod1000 = num % 1000;
            if (mod1000 == 0) {
                // multiple of 1000
                ConcatenatedPrompt prompts = new ConcatenatedPrompt();
                // For 3000 this speaks GeneratedNumber(3) and then THOUSANDTH.
                prompts.add(new GeneratedNumber(num / 1000, gender));
                prompts.add(Constants.THOUSANDTH);
                return prompts;
            }
            
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();
            // Whole thousands are spoken as a cardinal and removed, so 2340 adds
            // GeneratedNumber(2000) and continues with 340.
            if (num > 1000) {
                int n = num / 1000;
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
                int n = num / 100;
                n *= 100;
                prompts.add(new GeneratedNumber(n, gender));
                
            }
            // For 340 this gives GeneratedNumber(300) and then ORDINALS[40]. This ending uses
            // ORDINALS for every gender.
            prompts.add(Constants.ORDINALS[mod100]);
            return prompts;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // m is num rounded down to a hundred, and t holds the last two digits, from 1 to 99 since
        // num is not a multiple of ten. 1205 gives GeneratedNumber(1200) and then ending 5.
        int m = num / 100;
        m *= 100;
        
        int t = num - m;
        
        prompts.add(new GeneratedNumber(m, gender));
        
        // build ending
        if (gender == 1) {
            prompts.add(Constants.ORDINALS[t]);
        } else if (gender == 2) {
            prompts.add(Constants.ORDINALS_F[t]);
        } else if (gender == 0) {
            prompts.add(Constants.ORDINALS[t]);
        } else {
            prompts.add(Constants.ORDINALS[t]);
        }
        return prompts;
    }

}
