/*
 * Builds German cardinal prompts, either in full words or digit by digit. The long overload walks
 * the trillion, billion, million, thousand and hundred groups. It carries a first flag across them
 * so an AND goes before the final part once an earlier group has been spoken. sayHundredsRange
 * speaks each group count and adds its own AND when it is the last group. The string overload
 * speaks the sign, hands the whole part to the long overload and reads the fraction digit by
 * digit.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * The German number generator.
 */
public class DENumberGenerator extends NumberGenerator
{

    /**
     * gender only affects a final 1 in the tens-and-units position.
     */
    protected Playable getPlayable(long num, boolean full, int gender, int type)
    {
        long n = num;
        // first stays true until some group has been spoken, and it decides whether an AND may go
        // before later parts.
        boolean first = true;
        if (full)
        {
            if (n == 0)
            {
                return Constants.NUMBERS[0];
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();
            // There are two forms of a leading one: lead_1 for counts of thousands and hundreds,
            // and lead_1_ge_1m for counts of millions and above.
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
                // The remainder is taken before the count is spoken, so sayHundredsRange knows
                // whether this is the last non-zero group.
                n %= 1000000000000L;
                sayHundredsRange(prompts, i, first, n == 0, lead_1_ge_1m);
                // The singular or plural group word is chosen only by whether the count is exactly
                // 1.
                if (i == 1)
                {
                    prompts.add(Constants.TRILLION);
                }
                else
                {
                    prompts.add(Constants.TRILLIONS);
                }
                first = false;
                if (n == 0)
                {
                    return prompts;
                }
            }

            i = n / 1000000000L;
            if (i > 0)
            {
                n %= 1000000000L;
                sayHundredsRange(prompts, i, first, n == 0, lead_1_ge_1m);
                if (i == 1)
                {
                    prompts.add(Constants.BILLION);
                }
                else
                {
                    prompts.add(Constants.BILLIONS);
                }
                first = false;
                if (n == 0)
                {
                    return prompts;
                }
            }

            i = n / 1000000L;
            if (i > 0)
            {
                n %= 1000000L;
                sayHundredsRange(prompts, i, first, n == 0, lead_1_ge_1m);
                if (i == 1)
                {
                    prompts.add(Constants.MILLION);
                }
                else
                {
                    prompts.add(Constants.MILLIONS);
                }
                first = false;
                if (n == 0)
                {
                    return prompts;
                }
            }

            i = n / 1000L;
            if (i > 0)
            {
                n %= 1000L;
                // Thousands have no plural word, and a count of 1 uses lead_1.
                sayHundredsRange(prompts, i, first, n == 0, lead_1);
                prompts.add(Constants.THOUSAND);
                first = false;
                if (n <= 0)
                {
                    return prompts;
                }
            }

            i = n / 100L;
            if (i > 0)
            {
                n %= 100L;
                // AND goes before the hundreds only when nothing follows them and something came
                // before; for example 2300 gives NUMBERS[2], THOUSAND, AND, NUMBERS[3], HUNDRED.
                if ((n == 0) && !first)
                {
                    prompts.add(Constants.AND);
                }
                first = false;
                if (i == 1)
                {
                    prompts.add(lead_1);
                }
                else
                {
                    prompts.add(Constants.NUMBERS[(int) i]);
                }
                prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                if (n <= 0)
                {
                    return prompts;
                }
            }

            // Any earlier group puts an AND before the last one or two digits; for example 1005
            // gives lead_1, THOUSAND, AND, NUMBERS[5].
            if (n > 0)
            {
                if (!first)
                {
                    prompts.add(Constants.AND);
                }
                // A final 1 takes the gendered form: gender 1 gives ONE_M, gender 2 gives ONE_F,
                // and any other value gives ONE.
                if (n == 1)
                {
                    if (gender == 1)
                    {
                        prompts.add(com.cisco.prompt.impl.gen.Constants.ONE_M);
                    }
                    else if (gender == 2)
                    {
                        prompts.add(com.cisco.prompt.impl.gen.Constants.ONE_F);
                    }
                    else
                    {
                        prompts.add(com.cisco.prompt.impl.gen.Constants.ONE);
                    }
                }
                else
                {
                    prompts.add(Constants.NUMBERS[(int) n]);
                }
            }
            return prompts;
        }

        // for digits
        if (n == 0)
        {
            // Digit mode speaks NEGATIVE for a negative value, then each digit, with 0 played as
            // OH.
            return com.cisco.prompt.impl.gen.Constants.OH;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        if (n < 0)
        {
            prompts.add(Constants.NEGATIVE);
            n = Math.abs(n);
        }
        char[] cnum = String.valueOf(n).toCharArray();
        for (int i = 0, len = cnum.length; i < len; ++i)
        {
            char c = cnum[i];
            prompts.add((c == '0') ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[(int) (c) -
                    (int) ('0')]);
        }
        return prompts;
    }

    /**
     * Speaks one group count. A hundreds digit of 1 always uses the thousand-style one, while a
     * tens-and-units part of exactly 1 uses leading_1. In the last group, AND goes before a
     * whole-hundred count when an earlier group was spoken, and before a non-zero tens-and-units
     * part whenever anything precedes it, including this group's own hundreds. For example, 120
     * million alone gives one, HUNDRED, AND, NUMBERS[20], MILLIONS; 1,000,300,000 gives
     * lead_1_ge_1m, BILLION, AND, NUMBERS[3], HUNDRED, MILLIONS.
     */
    private void sayHundredsRange(ConcatenatedPrompt prompts, long i, boolean firstGroup, boolean lastGroup,
            Playable leading_1)
    {
        long unitsHundreds = (i / 100);
        long rem = (i % 100);

        if (unitsHundreds > 0)
        {
            if (!firstGroup && lastGroup && rem == 0)
            {
                prompts.add(Constants.AND);
            }

            if (unitsHundreds == 1)
            {
                prompts.add(new GeneratedNumber(1L, 1));
            }
            else
            {
                prompts.add(Constants.NUMBERS[(int) unitsHundreds]);
            }

            prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
            // Clearing the local flag lets the tens-and-units part below take an AND after this
            // group's hundreds.
            firstGroup = false;
        }

        if (rem > 0)
        {
            if (!firstGroup && lastGroup)
            {
                prompts.add(Constants.AND);
            }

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

    /**
     * A non-null inherited result is returned unchanged. Otherwise the sign is spoken, and in full
     * mode the whole part (at most 15 digits) goes to the long overload. The point and the
     * remaining digits are then read one by one, with the point always spoken as POINT.
     */
    protected Playable getPlayable(String snum, boolean full, int gender, int type)
            throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(snum, full, gender, type);
        if (p != null)
        {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        String s = NumberFormat.expand(snum);
        char[] cnum = s.toCharArray();
        int i = 0;
        if (cnum[0] == '-')
        {
            prompts.add(Constants.NEGATIVE);
            ++i;
        }
        if (full)
        {
            int j = s.indexOf('.');
            String whole;
            boolean empty = true;
            boolean decimal = true;
            if (j == -1)
            {
                whole = (i == 0) ? s : s.substring(i);
                i = cnum.length;
                decimal = false;
            }
            else
            {
                whole = s.substring(i, j);
                i = j;
            }
            if (whole.length() > 15)
            {
                throw new NumberFormatException("invalid number: " + snum);
            }
            Long lhs = new Long(whole);
            prompts.add(getPlayable(lhs.longValue(), full, gender, type));
            if (!decimal)
            {
                return prompts;
            }
        }

        for (int len = cnum.length; i < len; ++i)
        {
            char c = cnum[i];
            if (c == '.')
            {
                prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
            }
            else
            {
                prompts.add((c == '0') ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[(int) (c) -
                        (int) ('0')]);
            }
        }
        return prompts;
    }
}
