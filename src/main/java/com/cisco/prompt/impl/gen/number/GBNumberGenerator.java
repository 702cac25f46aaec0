/*
 * Builds spoken-number prompts for long values and numeric strings on a scale where 10^12 is
 * spoken with BILLION and 10^9 with THOUSAND followed by MILLION. The long overload divides the
 * value into groups from the largest down, recursing on each group count, or reads the digits one
 * by one when full is false. The String overload first lets the superclass answer, then slices the
 * whole digits from the left by length, speaking each leading slice through a recursive call to
 * itself, and finishes the tens and units from TENS, TEENS and NUMBERS. Any fraction is read digit
 * by digit after a POINT prompt. Gender and type are passed unchanged to each recursive call.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

public class GBNumberGenerator extends NumberGenerator {

    protected Playable getPlayable(long num, boolean full, int gender, int type) {
        long n = num;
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
            // A quotient above 1000 (1,001,000,000,000,000 or more) throws NumberFormatException.
            if (i > 1000) {
                throw new NumberFormatException("invalid number: " + num);
            }
            if (i > 0) {
                // Every count, even 1, is spoken before its scale word, so 1,000,000,000 gives the
                // prompts for 1, THOUSAND and MILLION, and 100 gives those for 1 and HUNDRED.
                prompts.add(getPlayable(i, full, gender, type));
                prompts.add(Constants.BILLION);
                n %= 1000000000000L;
                // Stopping at a zero remainder keeps the lower groups silent, so 3,000,000 yields
                // only the prompts for 3 and MILLION.
                if (n == 0) {
                    return prompts;
                }
            }

            i = n / 1000000000L;                    // billions
            if (i > 0) {
                prompts.add(getPlayable(i, full, gender, type));
                prompts.add(Constants.THOUSAND);
                prompts.add(Constants.MILLION);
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
                prompts.add(getPlayable(i, full, gender, type));
                prompts.add(Constants.THOUSAND);
                n %= 1000;
                if (n <= 0) {
                    return prompts;
                }
            }

            i = n / 100;                        // hundreds
            if (i > 0) {
                prompts.add(getPlayable(i, full, gender, type));
                prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                n %= 100;
                if (n <= 0) {
                    return prompts;
                }
            }

            // The final remainder is below 100 and indexes NUMBERS directly, so this path needs
            // NUMBERS entries up to 99.
            if (n > 0) {
                prompts.add(Constants.NUMBERS[(int) n]);
            }

            return prompts;
        } else {
            // Digit mode speaks 0 and every '0' digit as OH, so 2009 gives NUMBERS[2], OH, OH,
            // NUMBERS[9].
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

    protected Playable getPlayable(String snum, boolean full, int gender, int type)
            throws InvalidPromptArgumentException {
        // A non-null superclass result is returned as is; otherwise the expanded string is spoken
        // here.
        Playable p = super.getPlayable(snum, full, gender, type);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        String s = NumberFormat.expand(snum);

        char[] cnum = s.toCharArray();
        int i = 0;
        // A leading minus adds NEGATIVE and starts the scan after it, so neither branch below sees
        // the sign.
        if (cnum[0] == '-') {
            prompts.add(Constants.NEGATIVE);
            i++;
        }

        if (full) {
            int j = s.indexOf('.');
            boolean empty = true;   // current buffer is empty
            boolean decimal = true; // number is decimal
            String whole;
            // Without a point the whole part is everything after the sign and i moves to the end
            // so the fraction loop adds nothing; with a point, i stops on it so the loop opens
            // with POINT.
            if (j == -1) {
                whole = (i == 0) ? s : s.substring(i);
                i = cnum.length;
                decimal = false;
            } else {
                whole = s.substring(i, j);
                i = j;
            }
            int k;
            // At most 15 whole digits are accepted, so the slice taken above 12 digits is at most
            // 3 digits long.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }
            // Each block peels off the digits above its place: for "2500000" the million block
            // speaks "2" by a recursive call, adds MILLION, and passes the remaining six digits
            // through strip0 to the thousands block.
            if (whole.length() > 12) {
                k = whole.length() - 12;
                prompts.add(getPlayable(whole.substring(0, k), full, gender, type));
                prompts.add(Constants.BILLION);
                empty = false;
                whole = strip0(whole.substring(k));
                // Only this block returns early when strip0 leaves nothing and there is no
                // fraction; the blocks below skip themselves once whole is empty.
                if ((whole.length() == 0) && (!decimal)) {
                    return prompts;
                }
            }
            // Nine to twelve digits speak the leading slice followed by THOUSAND and MILLION.
            if (whole.length() > 9) {
                k = whole.length() - 9;
                prompts.add(getPlayable(whole.substring(0, k), full, gender, type));
                prompts.add(Constants.THOUSAND);
                prompts.add(Constants.MILLION);
                empty = false;
                whole = strip0(whole.substring(k));
            }
            if (whole.length() > 6) {
                k = whole.length() - 6;
                prompts.add(getPlayable(whole.substring(0, k), full, gender, type));
                prompts.add(Constants.MILLION);
                empty = false;
                whole = strip0(whole.substring(k));
            }
            if (whole.length() > 3) {
                k = whole.length() - 3;
                prompts.add(getPlayable(whole.substring(0, k), full, gender, type));
                prompts.add(Constants.THOUSAND);
                empty = false;
                whole = strip0(whole.substring(k));
            }
            if (whole.length() > 2) {
                k = whole.length() - 2;
                prompts.add(getPlayable(whole.substring(0, k), full, gender, type));
                prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                empty = false;
                whole = strip0(whole.substring(k));
            }
            int num;
            // With two digits left, a first digit of 2 or more adds its TENS prompt and keeps the
            // units digit, so "42" gives TENS[4] then NUMBERS[2] and "40" gives TENS[4] alone; a
            // lower first digit speaks both digits through TEENS indexed by the second, so "17"
            // gives TEENS[7].
            if (whole.length() == 2) {
                num = whole.charAt(0) - '0';
                if (num >= 2) {
                    prompts.add(Constants.TENS[num]);
                    empty = false;
                    whole = whole.substring(1);
                } else {
                    num = whole.charAt(1) - '0';
                    prompts.add(Constants.TEENS[num]);
                    empty = false;
                    whole = "";
                }
            }
            // A lone zero is spoken as NUMBERS[0] only when no group or tens prompt has been
            // added, as for "0" or "0.5"; a trailing zero after other parts stays silent.
            if (whole.length() == 1) {
                if (whole.charAt(0) != '0') {
                    prompts.add(Constants.NUMBERS[whole.charAt(0) - '0']);
                } else {
                    if (empty) {
                        prompts.add(Constants.NUMBERS[0]);
                    }
                }
            }

            if (!decimal) {
                return prompts;
            }
        }

        // Fraction digits, or every character after the sign when full is false, are read singly,
        // '.' as POINT and '0' as OH.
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
