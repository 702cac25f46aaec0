/*
 * Turns numbers into sequences of number prompts, spoken either as whole quantities or digit by
 * digit. The long overload splits a value into trillion, billion, million, thousand and hundred
 * groups. It speaks each group's count through a recursive call with gender 1 and asks isAndNeeded
 * whether an AND prompt joins the next group. The String overload first defers to the superclass.
 * It then plays the integer part through the long overload and the part after a point digit by
 * digit, except that a short trailing run from the first non-zero digit on is played as one
 * number.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

public class PTGNumberGenerator
    extends NumberGenerator
{
    private static final int NUM_HUNDRED  =     100;
    private static final int NUM_THOUSAND =    1000;
    private static final int NUM_MILLION  = 1000000;
    /**
     * NUM_BILLION still fits an int, but NUM_TRILLION is widened to long before multiplying
     * because 10^12 does not.
     */
    private static final int NUM_BILLION  =  NUM_MILLION * NUM_THOUSAND;
    private static final long NUM_TRILLION  = (long)NUM_BILLION * NUM_THOUSAND;

    protected Playable getPlayable(
        long num,
        boolean full,
        int gender,
        int type
        )
    {
        // n is the working remainder, reduced group by group, while num keeps the signed input for
        // the error message and the flag below.
        long n = num;
        if (full) {
            // zero
            if (n == 0) return Constants.NUMBERS[0];

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(Constants.NEGATIVE);
                n = Math.abs(n);    // get the positive value
            }

            // Taken from the signed num, so it holds only for positive values strictly between
            // 1000 and 1000000. It chooses the HUNDREDS[1] form for an exact hundred in that
            // range, e.g. 1100.
            boolean betwnThousandAndMillion = ((num < NUM_MILLION) && (num > NUM_THOUSAND));
            long i;
            // Counts above a thousand trillions are rejected; exactly 1000 still passes and is
            // spoken through recursion.
            if (((i = n / NUM_TRILLION) > NUM_THOUSAND)) {
                throw new NumberFormatException(
                    "invalid number: " + num);
            }
            // The count is spoken by a recursive call with gender 1, then the singular unit when
            // the count is 1, else the plural.
            if (i > 0) {
                prompts.add(getPlayable(i, full, 1, type));
                if (i == 1)
                    prompts.add(Constants.TRILLION);
                else
                    prompts.add(Constants.TRILLIONS);

                n = n % NUM_TRILLION;
                if (n == 0) return prompts;
                // The next unit matters to isAndNeeded only when it is NUM_BILLION, which
                // additionally demands a single non-zero group in the remainder.
                if (isAndNeeded(n, NUM_BILLION))
                    prompts.add(Constants.AND);
            }

            if ((i = n / NUM_BILLION) > 0) {
                prompts.add(getPlayable(i, full, 1, type));
                if (i == 1)
                    prompts.add(Constants.BILLION);
                else
                    prompts.add(Constants.BILLIONS);

                n = n % NUM_BILLION;
                if (n == 0) return prompts;
              if (isAndNeeded(n, NUM_MILLION))
                    prompts.add(Constants.AND);
            }

            if ((i = n / NUM_MILLION) > 0) {
                prompts.add(getPlayable(i, full, 1, type));
                if (i == 1)
                    prompts.add(Constants.MILLION);
                else
                    prompts.add(Constants.MILLIONS);

                n = n % NUM_MILLION;
                if (n == 0) return prompts;
              if (isAndNeeded(n, NUM_THOUSAND))
                   prompts.add(Constants.AND);
            }

            // So 1000 and 1500 begin with THOUSAND alone, while 2000 adds the count first.
            if ((i = n / NUM_THOUSAND) > 0) {
                    // if i == 1, this needs to be left out
                if (i != 1)
                        prompts.add(getPlayable(i, full, 1, type));
                prompts.add(Constants.THOUSAND);

                n = n % NUM_THOUSAND;
                if (n == 0) {
                        return prompts;
                }
            if (isAndNeeded(n, NUM_HUNDRED))
                    prompts.add(Constants.AND);
            }

            // The remainder below a hundred is taken before the exact-hundred check. An exact 100
            // ends the prompt: 1100 gives THOUSAND, AND, HUNDREDS[1], while a plain 100 gives the
            // shared HUNDRED prompt.
            if ((i = n / NUM_HUNDRED) > 0) {
                n = n % NUM_HUNDRED;
                if ((i == 1) && (n == 0)) {
                     if (betwnThousandAndMillion)
                       prompts.add(Constants.HUNDREDS[(int)i]);
                     else
                       prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                    return prompts;
                }
                // Gender 2 picks ES_HUNDREDS_F and every other gender HUNDREDS; AND follows only
                // when tens or units remain.
                if (gender == 2) {
                    prompts.add(Constants.ES_HUNDREDS_F[(int)i]);
                } else {
                    prompts.add(Constants.HUNDREDS[(int)i]);
                }
                if (n == 0) return prompts;
                prompts.add(Constants.AND);
            }

            if (n > 0) {
                // genders other than 0 and 1 take the feminine forms
                if (gender != 0 && gender != 1) {
                    // n is below 100 here. Values ending in 1 or 2 take NUMBERS_F except 11 and
                    // 12, so 21 and 32 do, 12 does not.
                    if ((n!=11L && n!=12L) && (n%10 == 1L || n%10 == 2L))
                        prompts.add(Constants.NUMBERS_F[(int)n]);
                    else
                        prompts.add(Constants.NUMBERS[(int)n]);
                } else {
                    prompts.add(Constants.NUMBERS[(int)n]);
                }
            }

            return prompts;
        }
        else {
            // Each decimal digit is spoken in turn with zero as OH, so 405 gives NUMBERS[4], OH,
            // NUMBERS[5], and a lone zero is just OH.
            if (n == 0) return com.cisco.prompt.impl.gen.Constants.OH;

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            // make sure number is positive
            if (n < 0) {
                prompts.add(Constants.NEGATIVE);
                n = Math.abs(n);    // get the positive value
            }
            char[] cnum = String.valueOf(n).toCharArray();
            for (int i = 0; i < cnum.length; i++) {
                char c = cnum[i];
                prompts.add((c == '0')?
                            com.cisco.prompt.impl.gen.Constants.OH :
                            Constants.NUMBERS[c - '0']);
            }
            return prompts;
        }
    }

    /*
     * Play logic of the string representation
     * of a decimal number
     */
    protected Playable getPlayable(
        String snum,
        boolean full,
        int gender,
        int type
        ) throws InvalidPromptArgumentException
    {
        // Only a null from the superclass falls through to the generation below.
        Playable p = super.getPlayable(snum, full, gender, type);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // Every index below refers to the expanded string s; snum only appears in the error
        // message.
        String s = NumberFormat.expand(snum);
        char[] cnum = s.toCharArray();

        // make sure number is positive
        int i = 0;
        // A leading minus adds NEGATIVE once and moves i past it, so neither the whole part nor
        // the digit loop sees the sign.
        if (cnum[0] == '-') {
            prompts.add(Constants.NEGATIVE);
            ++i;
        }

        if (full) {
            boolean empty = true;

            // the logic for the whole numbers are the same as the
            // long logic

            {
                String whole;
                int j = s.indexOf('.');
                boolean decimal = true;

                // Without a point, i is set to the end so the digit loop does nothing; with one, i
                // stops on the point so the loop begins with POINT.
                if (j == -1) {
                    whole = (i == 0)? s : s.substring(i);
                    i = cnum.length;
                    decimal = false;
                } else {
                    whole = s.substring(i, j);
                    i = j;          // continue the play now
                }
                // At most 15 integer digits keeps the value below a thousand trillions; text that
                // is not a number makes new Long throw NumberFormatException.
                if (whole.length() > 15)
                    throw new NumberFormatException(
                        "invalid number: " + snum);
                Long lhs = new Long(whole);
                prompts.add(getPlayable(lhs.longValue(), full, gender, type));
                if (!decimal) {
                    return prompts;
                }
            }
        }

        {
            // string the digits representing the fraction; the digits from
            // the first non-zero one on are played as a whole number if short enough
            boolean firstNonZero = true;
            String rhsStr = null;
            // Zeros before the first non-zero digit are each spoken as NUMBERS[0]. For 3.045 this
            // gives NUMBERS[3], POINT, NUMBERS[0], then 45 through the long overload. When full is
            // false the loop starts at the first digit, so 120 goes whole to the long overload.
            for (; i < cnum.length; i++) {
                char c = cnum[i];
                if (c == '.')
                    prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
                else if (c == '0')
                    prompts.add(Constants.NUMBERS[c - '0']);
                else {
                    if (firstNonZero && cnum.length - i < 16 && s.indexOf('.', i) == -1) {
                        rhsStr = s.substring(i);
                        break;
                    }
                    // Reached when 16 or more digits remain or a decimal point still follows,
                    // after which every digit is spoken singly.
                    firstNonZero = false;
                    prompts.add(Constants.NUMBERS[c - '0']);
                }
            }
            if (firstNonZero && rhsStr != null) {
                Long rhs = new Long(rhsStr);
                // full is passed on, so the tail is read as a quantity in full mode and digit by
                // digit with OH zeros otherwise.
                prompts.add(getPlayable(rhs.longValue(), full, gender, type));
            }
        }

        return prompts;
    }

    // use this function in the recursion call to the  getPlayable method
    // pass the value for the next unit to startUnitToLookAhead
    private boolean isAndNeeded(long n, long startUnitToLookAhead)
    {
        /*
          splits n into groups of three digits; nxtImmdGrp ends up holding
          the most significant non-zero group and count the number of non-zero groups
        */
        int count = 0;
        long group = 0,nxtImmdGrp = 0;

        if (n == 0)
          return false;
        do {
            group = n % NUM_THOUSAND;
            if (group != 0) {
               ++count;
               nxtImmdGrp = group;
            }
            n /= NUM_THOUSAND;
        } while (n > 0);

        // The leading non-zero group must be at most 100 or a whole number of hundreds. Results:
        // 5000 true, 300000 true, 250000 false. 5000001 after trillions is false because it has
        // two non-zero groups.
        if ( (0 < nxtImmdGrp) &&
             (startUnitToLookAhead != NUM_BILLION || count == 1)
             && (nxtImmdGrp < NUM_HUNDRED + 1 || nxtImmdGrp % NUM_HUNDRED == 0))
          return true;
        else
          return false;
    }
}
