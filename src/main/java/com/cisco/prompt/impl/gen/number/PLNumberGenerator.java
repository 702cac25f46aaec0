/*
 * Speaks a Polish number as system prompts, either as a full cardinal in a chosen grammatical case
 * or digit by digit. The long overload splits a full value into trillion, billion, million and
 * thousand groups. It speaks each count through a recursive call and picks the group word from a
 * table, using a row for the case and a column for the count's plural form. Hundreds and the last
 * remainder below 100 come straight from case tables. The case arrives as the fourth argument,
 * which the base class's appendTo fills from its type value. The string overload speaks the whole
 * part through the long overload and reads any fraction digit by digit.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * Numeric Polish prompt generator.
 */

public class PLNumberGenerator extends NumberGenerator {
    /**
     * nCase selects the row of every table ending in _C, so it must be a valid row index for all
     * of them.
     */
    protected Playable getPlayable(long num, boolean full, int gender, int nCase) {
        long n = num;
        if (full) {
            if (n == 0) {
                // Zero always uses the case-0 entry, whatever nCase is.
                return Constants.NUMBERS_C[0][0];
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();
            if (n < 0) {
                prompts.add(Constants.MINUS);
                n = Math.abs(n);
            }

            long i;
            i = n / 1000000000000L;
            // Trillion counts above 1000 throw, so up to 1,000,999,999,999,999 can be spoken.
            if (i > 1000) {
                throw new NumberFormatException("invalid number: " + num);
            }
            if (i > 0) {
                // Group counts are spoken in case 0 here; only the group word follows nCase.
                prompts.add(getPlayable(i, full, gender, 0));
                // Column 1 is used for a count of exactly 1, column 2, 3 or 4 for counts ending in
                // that digit but not in 12 to 14, and column 5 for the rest: 22 picks column 2,
                // 104 picks column 4, and 12, 21 and 25 pick column 5.
                int mod10 = (int) i % 10;
                if(i == 1) {
                    prompts.add(Constants.TRILLIONS_C[nCase][1]);
                } else {
                    if ((mod10 == 2 || mod10 == 3 || mod10 == 4) && (i % 100 < 12 || i % 100 > 14)){
                        prompts.add(Constants.TRILLIONS_C[nCase][mod10]);
                    } else {
                        prompts.add(Constants.TRILLIONS_C[nCase][5]);
                    }
                }
                n %= 1000000000000L;
                if (n == 0) {
                    return prompts;
                }
            }
            i = n / 1000000000L;
            if (i > 0) {
                prompts.add(getPlayable(i, full, gender, 0));
                int mod10 = (int) i % 10;
                if(i == 1) {
                    prompts.add(Constants.BILLIONS_C[nCase][1]);
                } else {
                    // Billions, millions and thousands use the same plural-column rule as
                    // trillions.
                    if ((mod10 == 2 || mod10 == 3 || mod10 == 4) && (i % 100 < 12 || i % 100 > 14)){
                        prompts.add(Constants.BILLIONS_C[nCase][mod10]);
                    } else {
                        prompts.add(Constants.BILLIONS_C[nCase][5]);
                    }
                }
                // Each larger group returns as soon as nothing remains below it.
                n %= 1000000000L;
                if (n == 0) {
                    return prompts;
                }
            }
            i = n / 1000000L;
            if (i > 0) {
                prompts.add(getPlayable(i, full, gender, 0));
                int mod10 = (int) i % 10;
                if(i == 1) {
                    prompts.add(Constants.MILLIONS_C[nCase][1]);
                } else {
                    if ((mod10 == 2 || mod10 == 3 || mod10 == 4) && (i % 100 < 12 || i % 100 > 14)){
                        prompts.add(Constants.MILLIONS_C[nCase][mod10]);
                    } else {
                        prompts.add(Constants.MILLIONS_C[nCase][5]);
                    }
                }
                n %= 1000000L;
                if (n == 0) {
                    return prompts;
                }
            }
            i = n / 1000;
            if (i > 0) {
                // In case 1, a round thousands value (nothing below the thousand, since n is under
                // a million here) has its count spoken in case 2 rather than 0; 5000 in case 1
                // gives the case-2 prompts for 5, then THOUSANDS_C[1][5].
                if (nCase == 1 && n % 1000 ==0){
                    prompts.add(getPlayable(i, full, gender, 2));
                } else {
                    prompts.add(getPlayable(i, full, gender, 0));
                }
                int mod10 = (int) i % 10;
                if(i == 1) {
                    prompts.add(Constants.THOUSANDS_C[nCase][1]);
                } else {
                    if ((mod10 == 2 || mod10 == 3 || mod10 == 4) && (i % 100 < 12 || i % 100 > 14)){
                        prompts.add(Constants.THOUSANDS_C[nCase][mod10]);
                    } else {
                        prompts.add(Constants.THOUSANDS_C[nCase][5]);
                    }
                }
                n %= 1000;
                if (n <= 0) {
                    return prompts;
                }
            }

            i = n / 100;
            if (i > 0) {
                // One prompt covers each hundreds digit from 1 to 9, so 300 is just
                // HUNDREDS_C[nCase][3], with no separate count.
                prompts.add(Constants.HUNDREDS_C[nCase][(int) i]);
                n %= 100;
                if (n <= 0) {
                    return prompts;
                }
            }
            if (n > 0) {
                // The remainder from 1 to 99 is one prompt from the case row, so each NUMBERS_C
                // row needs entries up to 99.
                prompts.add(Constants.NUMBERS_C[nCase][(int) n]);
            }
            return prompts;
        }

        // Digit mode ignores nCase: zeros are spoken as ZERO and other digits come from the plain
        // NUMBERS table, so 105 gives NUMBERS[1], ZERO, NUMBERS[5].
        if (n == 0) {
            return com.cisco.prompt.impl.gen.Constants.OH;
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        if (n < 0) {
            prompts.add(Constants.MINUS);
            n = Math.abs(n);
        }
        char[] cnum = String.valueOf(n).toCharArray();
        for (int i = 0; i < cnum.length; i++) {
            char c = cnum[i];
            prompts.add(c == '0' ?
                    com.cisco.prompt.impl.gen.Constants.ZERO : Constants.NUMBERS[c - '0']);
        }
        return prompts;
    }

    protected Playable getPlayable(String snum, boolean full, int gender, int nCase)
            throws InvalidPromptArgumentException {

        // The base call checks the text and reports bad input as a PromptArgumentFormatException;
        // on success it yields null and the expanded text is spoken here.
        Playable p = super.getPlayable(snum, full, gender, nCase);
        if (p != null) {
            return p;
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        String s = NumberFormat.expand(snum);
        char[] cnum = s.toCharArray();
        int i = 0;
        // The sign is spoken as MINUS and skipped, so the whole part passed on below is never
        // negative.
        if (cnum[0] == '-') {
            prompts.add(Constants.MINUS);
            i += 1;
        }

        if (full) {
            int j = s.indexOf('.');
            String whole;
            boolean decimal = true;
            boolean empty = true;
            // Without a decimal point, i moves to the end and no fraction loop runs; with one, i
            // stays on the point so the loop starts with POINT.
            if (j == -1) {
                whole = i == 0 ? s : s.substring(i);
                i = cnum.length;
                decimal = false;
            } else {
                whole = s.substring(i, j);
                i = j;
            }
            // Fifteen digits keep the whole part within the thousand-trillion limit of the long
            // overload.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }
            long wholeNumber = Long.valueOf(whole);
            // nCase is passed on, so only the whole part is spoken in the requested case.
            prompts.add(getPlayable(wholeNumber, full, gender, nCase));
            if (!decimal) {
                return prompts;
            }
        }
        // In full mode 3.07 gives the prompts for 3, then POINT, ZERO, NUMBERS[7].
        for (; i < cnum.length; i++) {
            char c = cnum[i];
            if (c == '.') {
                prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
                continue;
            }
            prompts.add(c == '0' ?
                    com.cisco.prompt.impl.gen.Constants.ZERO : Constants.NUMBERS[c - '0']);
        }
        return prompts;
    }
}
