/*
 * Turns a number into Swedish prompts, from either a long or a numeric string. In full mode the
 * long overload speaks trillion, billion and million counts with singular or plural unit words,
 * using ALT_1 for a count of one. It then speaks thousands and hundreds through recursion, and
 * finally the last one or two digits, preceded by AND whenever a larger unit came first. The
 * string overload defers to the base class, parses the integer part, passes it to the long
 * overload, then reads any fraction digit by digit. Outside full mode every digit is read alone.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;

/**
 * Generates Swedish Number prompts.
 *
 * The playable named 1_n holds the neuter "one" that is spoken before
 * millions, billions and trillions.
 */
public class SENumberGenerator extends NumberGenerator
{
    
    private static final int NUM_HUNDRED = 100;
    private static final int NUM_THOUSAND = 1000;
    private static final int NUM_MILLION = NUM_THOUSAND * NUM_THOUSAND;
    /**
     * 10^9 is below the int maximum of about 2.1 billion, so it stays an int.
     */
    private static final int NUM_BILLION = NUM_MILLION * NUM_THOUSAND;
    /**
     * The cast comes before the multiply, so 10^12 is computed in long arithmetic instead of
     * overflowing an int.
     */
    private static final long NUM_TRILLION = (long) NUM_BILLION * NUM_THOUSAND;

    private static final Playable ALT_1= new SystemPrompt("gen\\number\\1_n", "Swedish 1 (neuter) used in millions and higher");
    
    protected Playable getPlayable(long num, boolean full, int gender, int type)
    {
        // system prompt number
        long n = num;
        // Set once any group from trillions down to hundreds has been spoken, so the final one or
        // two digits get AND in front only when something came before them.
        boolean leadingUnits = false;
        
        long i;

        if (full) {
            if (n == 0) {
                return Constants.NUMBERS[0];
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(Constants.NEGATIVE);
                n = Math.abs(n);
            }

            // A trillion count above 1000 is rejected. A count of one takes ALT_1 and the singular
            // TRILLION; any other count takes a recursive call and TRILLIONS.
            i = n / NUM_TRILLION;
            if (i > NUM_THOUSAND) {
                throw new NumberFormatException("invalid number: " + num);
            } else if (i > 0) {
                if (i == 1) {
                    prompts.add(ALT_1);
                } else {
                    prompts.add(getPlayable(i, full, gender, type));
                }
                if (i == 1) {
                    prompts.add(Constants.TRILLION);
                } else {
                    prompts.add(Constants.TRILLIONS);
                }
                leadingUnits = true;
                n %= NUM_TRILLION;
                if (n == 0) {
                    return prompts;
                }
            }
            
            // Billions and millions follow the same pattern. For 2,000,000 the result is the
            // recursive reading of 2 followed by MILLIONS.
            i = n / NUM_BILLION;
            if (i > 0) {
                if (i == 1) {
                    prompts.add(ALT_1);
                } else {
                    prompts.add(getPlayable(i, full, gender, type));
                }
                if (i == 1) {
                    prompts.add(Constants.BILLION);
                } else {
                    prompts.add(Constants.BILLIONS);
                }
                leadingUnits = true;
                n %= NUM_BILLION;
                if (n == 0) {
                    return prompts;
                }
            }
            
            i = n / NUM_MILLION;
            if (i > 0) {
                if (i == 1) {
                    prompts.add(ALT_1);
                } else {
                    prompts.add(getPlayable(i, full, gender, type));
                }
                if (i == 1) {
                    prompts.add(Constants.MILLION);
                } else {
                    prompts.add(Constants.MILLIONS);
                }
                leadingUnits = true;
                n %= NUM_MILLION;
                if (n == 0) {
                    return prompts;
                }
            }
            
            // Thousand counts always recurse, without ALT_1, and use the single THOUSAND prompt. A
            // zero remainder falls through and returns at the end with nothing added.
            i = n / NUM_THOUSAND;
            if (i > 0) {
                prompts.add(getPlayable(i, full, gender, type));
                leadingUnits = true;

                prompts.add(Constants.THOUSAND);
                n %= NUM_THOUSAND;
            }
            
            // The hundred count is itself spoken by a recursive call, so 300 becomes the reading
            // of 3 followed by HUNDRED.
            i = n / NUM_HUNDRED;
            if (i > 0) {
                n %= NUM_HUNDRED;
                prompts.add(getPlayable(i, full, gender, type));
                leadingUnits = true;
                prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                if (n == 0) {
                    return prompts;
                }
            }
            
            // For 1,000,101 the output is ALT_1, MILLION, NUMBERS[1], HUNDRED, AND, NUMBERS[1]. A
            // bare 7 gets no AND.
            if (n > 0) {
                if (leadingUnits == true) {
                    prompts.add(Constants.AND);
                }
                prompts.add(Constants.NUMBERS[(int) n]);
            }
            
            return prompts;
        } else {
            // Digit-by-digit mode reads zero and each 0 digit as OH, and other digits from
            // NUMBERS.
            if (n == 0) {
                return com.cisco.prompt.impl.gen.Constants.OH;
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(Constants.NEGATIVE);
                n = Math.abs(n);
            }

            char[] cnum = String.valueOf(n).toCharArray();
            for (i = 0; i < cnum.length; ++i) {
                char c = cnum[(int) i];
                prompts.add(c == '0' ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c - '0']);
            }

            return prompts;
        }
    }

    /**
     * The string entry point normalizes the text with NumberFormat.expand and turns a leading
     * minus into NEGATIVE. i tracks the next character left to speak.
     */
    protected Playable getPlayable(String snum, boolean full, int gender, int type)
            throws InvalidPromptArgumentException
    {
        // check base class
        Playable p = super.getPlayable(snum, full, gender, type);
        if (p != null) {
            return p;
        }

        // system prompt number
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        
        // normalize the number string
        String s = NumberFormat.expand(snum);
        
        char[] cnum = s.toCharArray();
        
        int i = 0;
        
        // negative?
        if (cnum[0] == '-') {
            prompts.add(Constants.NEGATIVE);
            i++;
        }

        if (full) {
            // it's a fully spoken integer
            // only integers of up to 15 digits are allowed
            int j = s.indexOf('.');
            boolean decimal = true;
            
            String whole;

            if (j == -1) {
                // no decimal point
                // get whole number digits
                whole = i == 0 ? s : s.substring(i);
                // skip straight to end
                i = cnum.length;
                decimal = false;
            } else {
                whole = s.substring(i, j);
                // continue at the decimal point
                i = j;
            }

            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }
            
            // The sign-free integer part is parsed and spoken by the long overload, so the AND,
            // ALT_1 and plural rules apply to strings too. Text that is not a run of digits makes
            // the parse throw NumberFormatException.
            Long lhs = new Long(whole);
            prompts.add(getPlayable(lhs.longValue(), full, gender, type));
            
            if (decimal == false) {
                // our job is done
                return prompts;
            }
        }

        // handle fraction digits
        char c;
        // Reads what follows: from the point in full mode, or every character outside full mode.
        // The point is spoken as POINT and 0 as OH.
        for (; i < cnum.length; ++i) {
            c = cnum[i];
            if (c == '.') {
                prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
            } else {
                prompts.add(c == '0' ? com.cisco.prompt.impl.gen.Constants.OH :
                    Constants.NUMBERS[c - '0']);
            }
        }

        return prompts;
    }
}
