package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * ESOrdinalGenerator is the generator for Spanish
 * ordinals.
 */
public class ESOrdinalGenerator extends OrdinalGenerator {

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

        // the following rules apply:
        // 1. the number is expressed as an ordinal in Spanish,
        // 2. the gender must match the grammatical gender of the object
        //    being enumerated.

        // the thousands, hundreds, and tens & units are looked up
        // independently

        int numThous     = num;
        // Each part is rounded down to its place, e.g. 2345 gives 2000 for thousands, 2300 for
        // hundreds and 45 for tens and units.
        int numThousExp  = (numThous/1000)*1000;
        int numHdreds    = num;
        int numHdredsExp = (numHdreds/100)*100;

        // the tens and units are what remains below the hundreds
        int numTensAndUnits = num - numHdredsExp;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // add the thousands
        prompts.add(genThousOrd(numThousExp,gender));

        // add the hundreds, without the thousands
        prompts.add(genHundsOrd(numHdredsExp-numThousExp, gender));

        // add the tens and units
        prompts.add(genTensAndUnitsOrd(numTensAndUnits,gender));

        return prompts;
    }

    private Playable genTensAndUnitsOrd(int num, int gender) {
        if (gender == 0) {
            return Constants.ORDINALS[num];
        } else if (gender == 1) {
            // Masculine only changes ordinals ending in one or three; other endings share the
            // neutral table.
            if(num%10 == 1 || num%10 == 3) {
                return Constants.ORDINALS_M[num];
            } else {
                return Constants.ORDINALS[num];
            }
        } else if (gender == 2){
            return Constants.ORDINALS_F[num];
        } else {
            return EmptyPrompt.prompt;
        }
    }

    private Playable genThousOrd(int num, int gender) {
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        int numThous = num/1000;
        // Counts above nine have no direct ordinal entry, so the count is spoken as a cardinal and
        // index 1 is used for the plain thousandth word.
        if(numThous>9){
            prompts.add(new GeneratedNumber(numThous, gender));
            numThous = 1;
        }
        // Gender values other than 0, 1 and 2 add nothing, so the prompt stays empty.
        if (gender == 0 || gender == 1) {
            prompts.add(Constants.THOUSANDS_ORDINALS[numThous]);
        } else if (gender == 2){
            prompts.add(Constants.THOUSANDS_ORDINALS_F[numThous]);
        }
        return prompts;
    }

    private Playable genHundsOrd(int num, int gender) {
        if (gender == 0 || gender == 1) {
            // The index is the hundreds digit, 0 to 9, so index 0 must stand for no hundreds.
            return Constants.HUNDREDS_ORDINALS[num/100];
        } else if (gender == 2) {
            return Constants.HUNDREDS_ORDINALS_F[num/100];
        } else {
            return EmptyPrompt.prompt;
        }
    }
}
