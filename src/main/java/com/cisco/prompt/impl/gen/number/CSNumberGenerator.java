/*
 * Builds Czech cardinal prompts, either as full words in a grammatical case or digit by digit. The
 * long overload splits a value into trillion, billion, million, thousand and hundred groups. It
 * speaks each group count through a case-0 recursive call and picks the group word by count form.
 * The string overload speaks the sign, hands the whole part to the long overload and picks the
 * decimal-point word by the size of that whole part.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * The Czech number generator.
 */
public class CSNumberGenerator extends NumberGenerator
{

    /**
     * nCase selects the row of every case-indexed table, such as NUMBERS_C and TRILLIONS_C; full
     * chooses spoken words over a digit-by-digit reading.
     */
    protected Playable getPlayable(long num, boolean full, int gender, int nCase)
    {
        long n = num;
        if (full)
        {
            if (n == 0)
            {
                return Constants.NUMBERS_C[nCase][0];
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            // The sign is spoken once here, and everything below works on the magnitude.
            if (n < 0)
            {
                prompts.add(Constants.MINUS);
                n = Math.abs(n);
            }

            // Trillion counts above 1000 are rejected, so the largest magnitude accepted in full
            // mode is just under 1001 trillion.
            long i = n / 1000000000000L;
            if (i > 1000)
            {
                throw new NumberFormatException("invalid number: " + num);
            }
            else if (i > 0)
            {
                // A count of exactly 1 is carried by the group word alone; larger counts are
                // spoken first, in case 0.
                if (i > 1)
                {
                    prompts.add(getPlayable(i, full, gender, 0));
                }
                int mod10 = (int) (i % 10);
                // Group words take one form for exactly 1, another for counts ending in 2, 3 or 4
                // (but not 12 to 14), and a fifth form otherwise; for example 23 million uses
                // column 3 and 25 million uses column 5.
                if (i == 1)
                {
                    prompts.add(Constants.TRILLIONS_C[nCase][1]);
                }
                else if (((mod10 == 2) || (mod10 == 3) || (mod10 == 4)) && (i % 100 < 12 || i % 100 > 14))
                {
                    prompts.add(Constants.TRILLIONS_C[nCase][mod10]);
                }
                else
                {
                    prompts.add(Constants.TRILLIONS_C[nCase][5]);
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
                // Unlike the other groups, a billion count of 2 uses the plain NUMBERS entry
                // instead of recursing, which would give TWO_D1; for example 2,000,000,000 yields
                // NUMBERS[2] then BILLIONS_C[nCase][2].
                if (i == 2)
                {
                    prompts.add(Constants.NUMBERS[2]);
                }
                else if (i > 2)
                {
                    prompts.add(getPlayable(i, full, gender, 0));
                }
                int mod10 = (int) (i % 10);
                if (i == 1)
                {
                    prompts.add(Constants.BILLIONS_C[nCase][1]);
                }
                else if (((mod10 == 2) || (mod10 == 3) || (mod10 == 4)) && (i % 100 < 12 || i % 100 > 14))
                {
                    prompts.add(Constants.BILLIONS_C[nCase][mod10]);
                }
                else
                {
                    prompts.add(Constants.BILLIONS_C[nCase][5]);
                }
                n %= 1000000000L;
                if (n == 0)
                {
                    return prompts;
                }
            }

            // Millions follow the same count-form rule; for example 12,000,000 has i = 12 and
            // mod10 = 2, but i % 100 is 12, so column 5 is used.
            i = n / 1000000L;
            if (i > 0)
            {
                if (i > 1)
                {
                    prompts.add(getPlayable(i, full, gender, 0));
                }
                int mod10 = (int) (i % 10);
                if (i == 1)
                {
                    prompts.add(Constants.MILLIONS_C[nCase][1]);
                }
                else if (((mod10 == 2) || (mod10 == 3) || (mod10 == 4)) && (i % 100 < 12 || i % 100 > 14))
                {
                    prompts.add(Constants.MILLIONS_C[nCase][mod10]);
                }
                else
                {
                    prompts.add(Constants.MILLIONS_C[nCase][5]);
                }
                n %= 1000000L;
                if (n == 0)
                {
                    return prompts;
                }
            }

            // Thousands work the same way: 1,000 is just THOUSANDS_C[nCase][1], while 4,000 is the
            // spoken 4 followed by column 4.
            i = n / 1000L;
            if (i > 0)
            {
                if (i > 1)
                {
                    prompts.add(getPlayable(i, full, gender, 0));
                }
                int mod10 = (int) (i % 10);
                if (i == 1)
                {
                    prompts.add(Constants.THOUSANDS_C[nCase][1]);
                }
                else if (((mod10 == 2) || (mod10 == 3) || (mod10 == 4)) && (i % 100 < 12 || i % 100 > 14))
                {
                    prompts.add(Constants.THOUSANDS_C[nCase][mod10]);
                }
                else
                {
                    prompts.add(Constants.THOUSANDS_C[nCase][5]);
                }
                n %= 1000L;
                if (n <= 0)
                {
                    return prompts;
                }
            }

            i = n / 100L;
            if (i > 0)
            {
                // The hundreds digit, 1 to 9, indexes a single case-specific hundreds word, so no
                // separate count word is spoken.
                prompts.add(Constants.HUNDREDS_C[nCase][(int) i]);
                n %= 100L;
                if (n <= 0)
                {
                    return prompts;
                }
            }

            // The last one or two digits (1 to 99) come from a single table entry; in case 0 a
            // final 2 uses TWO_D1, so the recursive group counts above also say 2 this way.
            if (n == 2 && nCase == 0)
            {
                prompts.add(Constants.TWO_D1);
            }
            else if (n > 0)
            {
                prompts.add(Constants.NUMBERS_C[nCase][(int) n]);
            }

            return prompts;
        }

        // for digits
        if (n == 0)
        {
            // Digit mode reads each digit, playing zero and every 0 digit as OH; for example -105
            // gives MINUS, NUMBERS[1], OH, NUMBERS[5].
            return com.cisco.prompt.impl.gen.Constants.OH;
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        if (n < 0)
        {
            prompts.add(Constants.MINUS);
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
     * A non-null inherited result is returned unchanged; otherwise the expanded string is spoken,
     * keeping the parsed whole part so the point word can agree with it.
     */
    protected Playable getPlayable(String snum, boolean full, int gender, int nCase)
            throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(snum, full, gender, nCase);
        if (p != null)
        {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        String s = NumberFormat.expand(snum);
        char[] cnum = s.toCharArray();
        int i = 0;
        long wholeNumber = 0;
        // A leading minus is spoken and skipped here, so the whole part passed to the long
        // overload is non-negative and the sign is not said twice.
        if (cnum[0] == '-')
        {
            prompts.add(Constants.MINUS);
            ++i;
        }
        if (full)
        {
            // Without a point, the whole string after the sign is the whole part and the loop
            // below is skipped; with one, the cursor stops on the point, so the loop reads the
            // point and then the fraction digits.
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
            wholeNumber = Long.parseLong(whole);
            prompts.add(getPlayable(wholeNumber, full, gender, nCase));
            if (!decimal)
            {
                return prompts;
            }
        }

        // Outside full mode, this loop reads every character after the sign, and wholeNumber stays
        // 0, so the point is always POINT.
        for (int len = cnum.length; i < len; ++i)
        {
            char c = cnum[i];
            if (c == '.')
            {
                // The point form follows the whole part: 0 or 1 gives POINT, 2 to 4 gives
                // POINT_D2, and 5 and up gives POINT_D1; for example 3.25 is the words for 3,
                // POINT_D2, then the digits 2 and 5.
                if (wholeNumber == 0 || wholeNumber == 1)
                {
                    prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
                }
                else if (wholeNumber > 1 && wholeNumber < 5)
                {
                    prompts.add(com.cisco.prompt.impl.gen.Constants.POINT_D2);
                }
                else
                {
                    prompts.add(com.cisco.prompt.impl.gen.Constants.POINT_D1);
                }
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
