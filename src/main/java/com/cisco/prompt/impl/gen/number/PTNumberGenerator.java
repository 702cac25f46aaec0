package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * Same scheme as PTGNumberGenerator, but the hundreds always use the plain forms and the feminine
 * units rule excludes only 11.
 */
public class PTNumberGenerator
    extends NumberGenerator
{
    private static final int NUM_HUNDRED  =     100;
    private static final int NUM_THOUSAND =    1000;
    private static final int NUM_MILLION  = 1000000;
    private static final int NUM_BILLION  =  NUM_MILLION * NUM_THOUSAND;
    /**
     * 10^12 needs long; the int product NUM_BILLION (10^9) still fits in int.
     */
    private static final long NUM_TRILLION  = (long)NUM_BILLION * NUM_THOUSAND;

    protected Playable getPlayable(
        long num,
        boolean full,
        int gender,
        int type
       )
    {
        long n = num;
        if (full) {
            // zero
            if (n == 0) return Constants.NUMBERS[0];

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(Constants.NEGATIVE);
                n = Math.abs(n);    // get the positive value
            }

            long i;
            // Values whose quotient by a trillion exceeds 1000 are rejected.
            if (((i = n / NUM_TRILLION) > NUM_THOUSAND)) {
                throw new NumberFormatException(
                    "invalid number: " + num);
            }
            if (i > 0) {
                // Group counts are spoken with gender 1 whatever gender the caller asked for.
                prompts.add(getPlayable(i, full, 1, type));
                if (i == 1)
                    prompts.add(Constants.TRILLION);
                else
                    prompts.add(Constants.TRILLIONS);

                n = n % NUM_TRILLION;
                if (n == 0) return prompts;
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

            // A count of one is spoken as the thousand word alone, so 1500 gives no count before
            // the thousand word.
            if ((i = n / NUM_THOUSAND) > 0) {
                // if i == 1, this needs to be left out
                if (i != 1)
                        prompts.add(getPlayable(i, full, 1, type));
                prompts.add(Constants.THOUSAND);

                n = n % NUM_THOUSAND;
                if (n == 0) return prompts;
            if (isAndNeeded(n, NUM_HUNDRED))
                    prompts.add(Constants.AND);
            }

            if ((i = n / NUM_HUNDRED) > 0) {
                n = n % NUM_HUNDRED;
                // A lone exact hundred always uses the shared HUNDRED prompt.
                if ((i == 1) && (n == 0)) {
                   prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                return prompts;
                }
                prompts.add(Constants.HUNDREDS[(int)i]);
                if (n == 0) {
                        return prompts;
                }

                prompts.add(Constants.AND);
            }

            if (n > 0) {
                // genders other than 0 and 1 take the feminine forms
                if (gender != 0 && gender != 1) {
                    // Feminine forms apply to units ending in 1 or 2 except 11, e.g. 12 and 21; n
                    // is below 100 here.
                    if ((n!=11L ) && (n%10 == 1L || n%10 == 2L))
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
            if (n == 0) return com.cisco.prompt.impl.gen.Constants.OH;

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            // make sure number is positive
            if (n < 0) {
                prompts.add(Constants.NEGATIVE);
                n = Math.abs(n);    // get the positive value
            }
            // Each digit is one prompt, and zero is spoken with the OH prompt.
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
        Playable p = super.getPlayable(snum, full, gender, type);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        String s = NumberFormat.expand(snum);
        char[] cnum = s.toCharArray();

        // make sure number is positive
        int i = 0;
        // An empty expanded string would fail here with an index error.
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

                if (j == -1) {
                    whole = (i == 0)? s : s.substring(i);
                    i = cnum.length;
                    decimal = false;
                } else {
                    whole = s.substring(i, j);
                    i = j;          // continue the play now
                }
                // More than 15 digits are rejected before parsing, which keeps the value within
                // long.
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
            // string the digits representing the fraction
            for (; i < cnum.length; i++) {
                // Every fraction digit is spoken singly, zero as OH.
                char c = cnum[i];
                if (c == '.')
                    prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
                else
                    prompts.add((c == '0')?
                            com.cisco.prompt.impl.gen.Constants.OH :
                            Constants.NUMBERS[c - '0']);
            }
        }

        return prompts;
    }

    // use this function in the recursion call to the  getPlayable method
    // pass the value for the next unit to startUnitToLookAhead
    private boolean isAndNeeded(long n,
                                long startUnitToLookAhead)
    {
      /*
        splits n into groups of three digits; AND is needed when n is below
        a hundred, or when only one group is non-zero and it is a whole
        number of hundreds
      */
      int count = 0;
      long group = 0;

      if (n == 0)
        return false;
      if (n < NUM_HUNDRED)
        return true;
      // After the loop, group holds the most significant three-digit group.
      do {
        group = n % NUM_THOUSAND;
        if (group != 0) {
           ++count;
        }
        n /= NUM_THOUSAND;
      } while (n > 0);

      // Whatever unit is passed, AND is added for n below a hundred, or when one group is
      // non-zero and it is a whole number of hundreds, e.g. 300000 yes, 300500 no.
      if(count==1 && (group % NUM_HUNDRED) == 0 )
              return true;
      else
              return false;
    }
}
