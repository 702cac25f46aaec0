/*
 * Speaks a Norwegian number as a sequence of system prompts, either as a full cardinal or digit by
 * digit. The long overload splits a full value into trillion, billion, million, thousand and
 * hundred groups. It speaks each group's count through a recursive call and then the group word,
 * and it records whether any group was spoken so that a last remainder below 100 can be joined
 * with AND. The string overload lets the base class check the text, speaks the part before the
 * decimal point through the long overload, and reads everything from the point on digit by digit.
 * Both overloads put NEGATIVE first for a leading minus.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;

/**
 * Numeric Norwegian prompt generator.
 */

public class NONumberGenerator extends NumberGenerator {
    /**
     * Group sizes that the full-mode split divides by; the trillion divisor is a long because it
     * does not fit in an int.
     */
    private static final int NUM_HUNDRED       = 100;
    private static final int NUM_THOUSAND      = 1000;
    private static final int NUM_MILLION       = 1000000;
    private static final int NUM_BILLION       = 1000000000;
    private static final long NUM_TRILLION     = 1000000000000L;

    /**
     * Spoken in place of the count 1 before THOUSAND and HUNDRED; a count of 1 for millions and
     * larger comes from the recursive call instead.
     */
    private static final Playable ALT_1 = new SystemPrompt
            ("gen\\number\\1_n",
                    "Swedish 1 (neuter) used in millions and higher");

    /**
     * Full mode speaks the value in groups from trillions down; otherwise it reads each digit,
     * with 0 spoken as OH. A non-zero remainder below 100 after any larger group is preceded by
     * AND, so 1005 becomes "ALT_1 THOUSAND AND 5".
     */
    protected Playable getPlayable(long num, boolean full, int gender, int type) {
        long n = num;
        // Set once any group from trillions down to hundreds has been added, so that the last
        // remainder gets AND before it; 7 alone stays a single prompt, while 107 gets AND before
        // the 7.
        boolean leadingUnits = false;
        if (full) {
            if (n == 0) {
                return Constants.NUMBERS[0];
            }
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();
            // Only the magnitude is split into groups, and the sign is spoken once, up front.
            if (n < 0) {
                prompts.add(Constants.NEGATIVE);
                n = Math.abs(n);
            }

            long i;

            i = n / NUM_TRILLION;
            // A trillion count of up to 1000 is accepted, so the largest value spoken is
            // 1,000,999,999,999,999; anything larger throws.
            if (i > NUM_THOUSAND) {
                throw new NumberFormatException("invalid number: " + num);
            }
            if (i > 0) {
                // The count is spoken by a recursive full call, so 25 trillion yields the prompts
                // for 25 followed by TRILLIONS; only a count of exactly 1 takes the singular word.
                prompts.add(getPlayable(i, full, gender, type));
                if (i == 1) {
                    prompts.add(Constants.TRILLION);
                } else {
                    prompts.add(Constants.TRILLIONS);
                }
                leadingUnits = true;
                n %= NUM_TRILLION;
                // Returning here skips the AND step, since nothing remains to join.
                if (n == 0) {
                    return prompts;
                }
            }
            i = n / NUM_BILLION;
            if (i > 0) {
                prompts.add(getPlayable(i, full, gender, type));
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
                prompts.add(getPlayable(i, full, gender, type));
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
            // Unlike the larger groups there is no early return, so a following hundreds or units
            // part still runs; 3000 ends as "3 THOUSAND".
            i = n / NUM_THOUSAND;
            if (i > 0) {
                prompts.add(i == 1 ? ALT_1 : getPlayable(i, full, gender, type));
                leadingUnits = true;
                prompts.add(Constants.THOUSAND);
                n %= NUM_THOUSAND;
            }
            i = n / NUM_HUNDRED;
            if (i > 0) {
                // The remainder is taken before it is tested, so 300 returns right after HUNDRED
                // with no AND, while 125 goes on to AND and 25.
                n %= NUM_HUNDRED;
                prompts.add(i == 1 ? ALT_1 : getPlayable(i, full, gender, type));
                leadingUnits = true;
                prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                if (n == 0) {
                    return prompts;
                }
            }
            if (n > 0) {
                if (leadingUnits) {
                    prompts.add(Constants.AND);
                }
                // Indexes NUMBERS by the whole remainder from 1 to 99, so that table needs an
                // entry for each value below 100.
                prompts.add(Constants.NUMBERS[(int) n]);
            }
            return prompts;
        }
        // In digit mode, 105 yields NUMBERS[1], OH, NUMBERS[5], and -42 yields NEGATIVE before its
        // digits.
        if (n == 0) {
            return com.cisco.prompt.impl.gen.Constants.OH;
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        if (n < 0) {
            prompts.add(Constants.NEGATIVE);
            n = Math.abs(n);
        }
        char[] cnum = String.valueOf(n).toCharArray();
        for (int i = 0; i < cnum.length; i++) {
            char c = cnum[i];
            prompts.add(c == '0' ?
                    com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c - '0']);
        }
        return prompts;
    }

    protected Playable getPlayable(String snum, boolean full, int gender, int type)
            throws InvalidPromptArgumentException {
        // The base call checks the text with NumberFormat.expand and turns a NumberFormatException
        // into a PromptArgumentFormatException; a non-null result is returned as it is, otherwise
        // the expanded text is spoken here.
        Playable p = super.getPlayable(snum, full, gender, type);
        if (p != null) {
            return p;
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        String s = NumberFormat.expand(snum);
        char[] cnum = s.toCharArray();
        int i = 0;
        // A leading minus is spoken once and skipped, so the whole part handed to the long
        // overload is never negative.
        if (cnum[0] == '-') {
            prompts.add(Constants.NEGATIVE);
            i += 1;
        }
        if (full) {
            int j = s.indexOf('.');
            String whole;
            boolean decimal = true;
            // Without a decimal point, moving i to the end makes the loop below add nothing; with
            // one, i is left on the point so the loop begins with POINT.
            if (j == -1) {
                whole = i == 0 ? s : s.substring(i);
                i = cnum.length;
                decimal = false;
            } else {
                whole = s.substring(i, j);
                i = j;
            }
            // Fifteen digits keep the whole part inside the thousand-trillion limit of the long
            // overload.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }
            Long lhs = new Long(whole);
            prompts.add(getPlayable(lhs.longValue(), full, gender, type));
            if (!decimal) {
                return prompts;
            }
        }
        // Runs over the fraction in full mode and over the whole text otherwise; in full mode
        // -12.05 becomes NEGATIVE, the prompts for 12, POINT, OH, NUMBERS[5].
        for (; i < cnum.length; i++) {
            char c = cnum[i];
            if (c == '.') {
                prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
                continue;
            }
            prompts.add(c == '0' ?
                    com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c - '0']);
        }
        return prompts;
    }
}
