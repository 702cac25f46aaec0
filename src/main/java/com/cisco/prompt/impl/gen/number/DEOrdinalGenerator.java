/*
 * Builds German ordinal prompts from three gendered table sets. Values up to 100 come straight
 * from the table for the gender. Larger values are split into a cardinal part built by
 * sayNumberPart and a final ordinal word, with a thousandth or hundredth word when the value ends
 * in 000 or 00 and AND joining the parts. sayNumberPart and its sayHundredsRange build those
 * cardinals without inserting any AND.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * The German ordinal generator.
 */
public class DEOrdinalGenerator extends OrdinalGenerator
{

    protected Playable getPlayable(int num, int gender) throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(num, gender);
        if (p != null)
        {
            return p;
        }

        // Gender 0, 1 and 2 pick ORDINALS, ORDINALS_M and ORDINALS_F; any other gender falls
        // through to the compound path below.
        if (num <= 100)
        {
            if (gender == 0)
            {
                return Constants.ORDINALS[num];
            }
            if (gender == 1)
            {
                return Constants.ORDINALS_M[num];
            }
            if (gender == 2)
            {
                return Constants.ORDINALS_F[num];
            }
        }

        // For example 3456 gives mod100 56, mod1000 456, numThous 3, numThousExp 3000, numHdreds
        // 34, numHdredsExp 3400 and numTensAndUnits 56.
        int mod100 = num % 100;
        int mod1000 = num % 1000;
        int numThous = num / 1000;
        int numThousExp = numThous * 1000;
        int numHdreds = num / 100;
        int numHdredsExp = numHdreds * 100;
        int numTensAndUnits = num - numHdredsExp;

        if (mod100 == 0)
        {
            // num > 100 and it's tens and unit are zero... must be multiple of 100
            // means the number is something like 100, 200, or 600, 100000.
            if (mod1000 == 0)
            {
                // num > 1000 and it's hundreds and tens and units are zero... must be
                // multiple of 1000
                // means the number is something like 1000, 3000, or 6000, 100000.
                ConcatenatedPrompt prompts = new ConcatenatedPrompt();
                // The count of thousands is spoken as a cardinal, followed by the gendered
                // thousandth word; for example 5000 gives NUMBERS[5] then the thousandth for the
                // gender, and a gender outside 0 to 2 adds no suffix.
                prompts.add(sayNumberPart(numThous, gender));
                if (gender == 0)
                {
                    prompts.add(Constants.THOUSANDTH);
                }
                else if (gender == 1)
                {
                    prompts.add(Constants.THOUSANDTH_M);
                }
                else if (gender == 2)
                {
                    prompts.add(Constants.THOUSANDTH_F);
                }
                return prompts;
            }
            else
            {
                // num can be broken down into thousands and hundreds
                ConcatenatedPrompt prompts = new ConcatenatedPrompt();
                if (num > 1000)
                {
                    // we may need to get a thousands part, if the input number was
                    // over a
                    // thousand
                    num -= numThousExp;
                    prompts.add(sayNumberPart(numThousExp, gender));
                }
                // For example 3400 gives NUMBERS[3], THOUSAND, AND, NUMBERS[4] and the hundredth
                // word; 1200 gives lead_1, THOUSAND, AND, NUMBERS[2] and the hundredth word; 200
                // gives NUMBERS[2] and the hundredth word with no AND.
                if (mod100 == 0)
                {
                    // the input number was like 3400; so add in 'and'.
                    if (numThous > 0)
                    {
                        prompts.add(Constants.AND);
                    }
                    prompts.add(sayNumberPart(num / 100, gender));
                    if (gender == 0)
                    {
                        prompts.add(Constants.HUNDREDTH);
                    }
                    else if (gender == 1)
                    {
                        prompts.add(Constants.HUNDREDTH_M);
                    }
                    else if (gender == 2)
                    {
                        prompts.add(Constants.HUNDREDTH_F);
                    }
                    return prompts;
                }
            }
        }
        // Values whose last two digits are not 00 speak the cardinal rounded down to hundreds,
        // then AND, then the ordinal of the last two digits; for example 3456 gives NUMBERS[3],
        // THOUSAND, NUMBERS[4], HUNDRED, AND, ORDINALS[56], and 101 gives lead_1, HUNDRED, AND,
        // ORDINALS[1].
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        prompts.add(sayNumberPart(numHdredsExp, gender));
        prompts.add(Constants.AND);
        if (gender == 0)
        {
            prompts.add(Constants.ORDINALS[numTensAndUnits]);
        }
        else if (gender == 1)
        {
            prompts.add(Constants.ORDINALS_M[numTensAndUnits]);
        }
        else if (gender == 2)
        {
            prompts.add(Constants.ORDINALS_F[numTensAndUnits]);
        }
        return prompts;
    }

    /**
     * Builds the cardinal parts used above. Group counts of a million and up use lead_1_ge_1m for
     * a 1, thousands and hundreds digits use lead_1, and a final 1 to 99 comes straight from
     * NUMBERS. Trillion counts above 1000 throw NumberFormatException.
     */
    private Playable sayNumberPart(long num, int gender)
    {
        long n = num;
        if (n == 0)
        {
            return Constants.NUMBERS[0];
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        Playable lead_1 = new GeneratedNumber(1L, 1);
        Playable lead_1_ge_1m = new GeneratedNumber(1L, 2);

        if (n < 0)
        {
            prompts.add(Constants.NEGATIVE);
            n = Math.abs(n);
        }

        long i = n / 1000000000000L;
        if (i > 1000)
        {
            throw new NumberFormatException("invalid number: " + num);
        }
        else if (i > 0)
        {
            sayHundredsRange(prompts, i, lead_1_ge_1m);
            if (i == 1)
            {
                prompts.add(Constants.TRILLION);
            }
            else
            {
                prompts.add(Constants.TRILLIONS);
            }
            n %= 1000000000000L;
            if (n == 0)
            {
                return prompts;
            }
        }

        i = n / 1000000000L;
        if (i > 0)
        {
            sayHundredsRange(prompts, i, lead_1_ge_1m);
            if (i == 1)
            {
                prompts.add(Constants.BILLION);
            }
            else
            {
                prompts.add(Constants.BILLIONS);
            }
            n %= 1000000000L;
            if (n == 0)
            {
                return prompts;
            }
        }

        i = n / 1000000L;
        if (i > 0)
        {
            sayHundredsRange(prompts, i, lead_1_ge_1m);
            if (i == 1)
            {
                prompts.add(Constants.MILLION);
            }
            else
            {
                prompts.add(Constants.MILLIONS);
            }
            n %= 1000000L;
            if (n == 0)
            {
                return prompts;
            }
        }

        i = n / 1000L;
        if (i > 0)
        {
            sayHundredsRange(prompts, i, lead_1);
            prompts.add(Constants.THOUSAND);
            n %= 1000L;
            if (n <= 0)
            {
                return prompts;
            }
        }

        i = n / 100L;
        if (i > 0)
        {
            // The hundreds digit goes through sayHundredsRange as a count under 10, so a 1 becomes
            // lead_1.
            sayHundredsRange(prompts, i, lead_1);
            prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
            n %= 100L;
            if (n <= 0)
            {
                return prompts;
            }
        }

        if (n > 0)
        {
            prompts.add(Constants.NUMBERS[(int) n]);
        }
        return prompts;
    }

    /**
     * Speaks a count of 1 to 999 without any AND; unlike the number generator's version, a
     * hundreds digit of 1 also uses the supplied leading_1, so a million count of 100 starts with
     * lead_1_ge_1m.
     */
    private void sayHundredsRange(ConcatenatedPrompt prompts, long i, Playable leading_1)
    {
        long unitsHundreds = (i / 100);
        long rem = (i % 100);

        if (unitsHundreds > 0)
        {
            if (unitsHundreds == 1)
            {
                prompts.add(leading_1);
            }
            else
            {
                prompts.add(Constants.NUMBERS[(int) unitsHundreds]);
            }
            prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
        }

        if (rem > 0)
        {
            if (rem == 1)
            {
                prompts.add(leading_1);
            }
            else
            {
                prompts.add(Constants.NUMBERS[(int) rem]);
            }
        }
    }
}
