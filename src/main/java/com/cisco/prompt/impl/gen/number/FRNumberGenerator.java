/*
 * Builds spoken-number prompts for long values and numeric strings as ConcatenatedPrompt sequences
 * of recorded pieces from Constants. The long overload splits the value into trillions, billions,
 * millions, thousands and hundreds, recursing on each group count, or reads it digit by digit when
 * full is false. The String overload first lets the superclass answer, then expands the string,
 * speaks the whole part through the long overload and reads any fraction digit by digit after a
 * POINT prompt. A gender of 0 is treated as 1 in both overloads, so only an explicit 2 reaches the
 * _F prompts.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

public class FRNumberGenerator extends NumberGenerator {

    /**
     * Each group count is spoken by a recursive call with the same gender and type, so a count
     * such as 21 with gender 2 also takes the TENS_ONE_F branch at the end.
     */
    protected Playable getPlayable(long num, boolean full, int gender, int type) {
        long n = num;
        if (gender == 0) {
            gender = 1;
        }
        if (full == true) {
            if (n == 0) {
                return Constants.NUMBERS[0];
            }
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();
            if (n < 0) {
                prompts.add(Constants.NEGATIVE);
                n = Math.abs(n);
            }

            long i = n / 1000000000000L;                    // trillions
            // A quotient above 1000 (values of 1,001,000,000,000,000 or more) throws
            // NumberFormatException, while exactly 1000 trillion still passes and recurses on
            // 1000.
            if (i > 1000) {
                throw new NumberFormatException("invalid number: " + num);
            }
            if (i > 0) {
                prompts.add(getPlayable(i, full, gender, type));
                prompts.add(Constants.TRILLION);
                n %= 1000000000000L;
                // Returning as soon as the remainder is zero keeps the lower groups silent, so
                // 5,000,000,000,000 yields just the prompts for 5 and TRILLION.
                if (n == 0) {
                    return prompts;
                }
            }

            i = n / 1000000000L;                    // billions
            if (i > 0) {
                prompts.add(getPlayable(i, full, gender, type));
                prompts.add(Constants.BILLION);
                n %= 1000000000L;
                if (n == 0) {
                    return prompts;
                }
            }

            i = n / 1000000L;                    // millions
            if (i > 0) {
                prompts.add(getPlayable(i, full, gender, type));
                prompts.add(Constants.MILLION);
                n %= 1000000L;
                if (n == 0) {
                    return prompts;
                }
            }

            i = n / 1000L;                      // thousands
            if (i > 0) {
                // A count of exactly one is not spoken before THOUSAND, so 1500 gives THOUSAND,
                // then the prompts for 5 and HUNDRED.
                if (i != 1) {
                    prompts.add(getPlayable(i, full, gender, type));
                }
                prompts.add(Constants.THOUSAND);
                n %= 1000;
                if (n <= 0) {
                    return prompts;
                }
            }

            i = n / 100;                        // hundreds
            if (i > 0) {
                // Likewise 100 to 199 open directly with HUNDRED and no count.
                if (i != 1) {
                    prompts.add(getPlayable(i, full, gender, type));
                }
                prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                n %= 100;
                if (n <= 0) {
                    return prompts;
                }
            }

            // What is left is below 100 and indexes NUMBERS directly, so NUMBERS needs an entry
            // for each value from 1 to 99.
            if (n > 0) {
                // With gender 2 and a units digit of 1, the tens digit picks from TENS_ONE_F
                // instead: 21 gives n / 10 = 2 and TENS_ONE_F[2], and 1 itself gives
                // TENS_ONE_F[0].
                if (gender == 2 && (n % 10) == 1) {
                    i = n / 10;
                    prompts.add(Constants.TENS_ONE_F[(int) i]);
                } else {
                    prompts.add(Constants.NUMBERS[(int) n]);
                }
            }

            return prompts;
        } else {
            // Digit mode speaks zero as OH, both for a value of 0 and for each '0' digit below, so
            // 105 gives NUMBERS[1], OH, NUMBERS[5].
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
                prompts.add((c == '0') ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c - '0']);
            }

            return prompts;
        }
    }

    /**
     * A non-null superclass result is returned as is; only when it is null is the expanded string
     * spoken here.
     */
    protected Playable getPlayable(String snum, boolean full, int gender, int type)
            throws InvalidPromptArgumentException {
        if (gender == 0) {
            gender = 1;
        }
        Playable p = super.getPlayable(snum, full, gender, type);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        String s = NumberFormat.expand(snum);

        char[] cnum = s.toCharArray();
        int i = 0;
        // A leading minus adds NEGATIVE and moves the scan start past it, so both branches below
        // skip the sign.
        if (cnum[0] == '-') {
            prompts.add(Constants.NEGATIVE);
            i++;
        }

        if (full) {
            int j = s.indexOf('.');
            boolean empty = true;
            boolean decimal = true;
            String whole;
            // Without a point the whole part is everything after the sign and i jumps to the end
            // so the digit loop adds nothing; with a point, i stops on it so the loop opens with
            // POINT.
            if (j == -1) {
                whole = (i == 0) ? s : s.substring(i);
                i = cnum.length;
                decimal = false;
            } else {
                whole = s.substring(i, j);
                i = j;
            }
            // More than 15 whole digits throw NumberFormatException, and an empty whole part makes
            // the Long constructor throw one too.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }

            Long lhs = new Long(whole);
            prompts.add(getPlayable(lhs.longValue(), full, gender, type));

            if (!decimal) {
                return prompts;
            }
        }

        // Fraction digits, or every character after the sign when full is false, are read singly,
        // '.' as POINT and '0' as OH: "12.05" in full mode gives the prompts for 12, then POINT,
        // OH, NUMBERS[5].
        for (; i < cnum.length; i++) {
            char c = cnum[i];
            if (c == '.') {
                prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
            } else {
                prompts.add((c == '0') ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c - '0']);
            }
        }

        return prompts;
    }


}
