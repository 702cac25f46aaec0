package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;

import java.io.File;

/**
 * DKNumberGenerator is the generator for Danish
 * cardinals.
 */
public class DKNumberGenerator extends NumberGenerator {

    /**
     * The scale constants feed the division cascade below; NUM_THOUSAND is 100 * 10 = 1000, so
     * each step is a factor of 1000 from thousands up.
     */
    private static final int NUM_HUNDRED  = 100;
    private static final int NUM_THOUSAND = NUM_HUNDRED  * 10;
    private static final int NUM_MILLION  = NUM_THOUSAND * 1000;
    private static final int NUM_BILLION  = NUM_MILLION  * 1000;
    /**
     * The trillion value exceeds the int range, so it is widened to long before multiplying; an
     * int product would overflow.
     */
    private static final long NUM_TRILLION = ((long)NUM_BILLION) * 1000;

    /**
     * Danish says the count one before hundred and thousand in a separate form, so counts of
     * exactly one use this prompt instead of NUMBERS[1].
     */
    private static final Playable ALT_1 =
        new SystemPrompt("gen" + File.separator + "number" + File.separator + "1_n", "Danish 1 (neuter) used in hundreds and thousands");

    /**
     * Returns an appropriate playable for the specified integer.
     * @param num       The number.
     * @param full      Whether or not the number is fully pronounced as a number
     *                  (e.g. 456 is pronounced differently than "four five six").
     * @param gender    Feminine, masculine, or neuter gender (ZERO, ONE, TWO).
     * @param fraction  Type of fraction (ZERO = no fraction, ONE = numerator,
     *                  TWO = denominator).
     * @return The appropriate playable.
     */
    protected Playable getPlayable(long num,
                                   boolean full,
                                   int gender,
                                   int fraction) {
        long n = num;
        boolean leadingUnits;
        if (full) {
            // 54,556 = fifty fourthousand fivehundred(and) fifty-six
            if(n==0){
                return Constants.NUMBERS[0];
            }
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();
            if (n < 0) {
                prompts.add(Constants.NEGATIVE);
                n = Math.abs(n);
            }

            // Set once any higher group has been spoken, so the final remainder below 100 gets a
            // joining AND (e.g. 1005 is said with AND before five).
            leadingUnits = false;

            // trillions
            long i = n/NUM_TRILLION;
            // More than 1000 trillions cannot be voiced with the scales here, so such values are
            // rejected instead of spoken wrongly.
            if(i>1000){
                throw new NumberFormatException("invalid number: " + num);
            }
            if(i>0){
                prompts.add(getPlayable(i, full, gender, fraction));
                if (i==1){
                    prompts.add(Constants.TRILLION);
                } else {
                    prompts.add(Constants.TRILLIONS);
                }
                leadingUnits = true;
                // Each group is removed from n after it is spoken, so lower groups only see the
                // remainder; an exact multiple returns early to avoid a trailing AND.
                n %= NUM_TRILLION;
                if(n==0){
                    return prompts;
                }
            }

            // billions
            i = n/NUM_BILLION;
            if(i>0){
                prompts.add(getPlayable(i, full, gender, fraction));
                if (i==1){
                    prompts.add(Constants.BILLION);
                } else {
                    prompts.add(Constants.BILLIONS);
                }
                leadingUnits = true;
                n %= NUM_BILLION;
                if(n==0){
                    return prompts;
                }
            }

            // millions
            i = n/NUM_MILLION;
            if(i>0){
                prompts.add(getPlayable(i, full, gender, fraction));
                if (i==1){
                    prompts.add(Constants.MILLION);
                } else {
                    prompts.add(Constants.MILLIONS);
                }
                leadingUnits = true;
                n %= NUM_MILLION;
                if(n==0){
                    return prompts;
                }
            }

            // thousands
            i = n/NUM_THOUSAND;
            if(i>0){
                if (i==1){
                    prompts.add(ALT_1);
                } else if (i==101){
                    prompts.add(ALT_1);
                    prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                    prompts.add(Constants.AND);
                    prompts.add(ALT_1);
                } else {
                    prompts.add(getPlayable(i, full, gender, fraction));
                }
                leadingUnits = true;
                prompts.add(Constants.THOUSAND);
                n %= NUM_THOUSAND;
            }

            // hundreds
            i = n/NUM_HUNDRED;
            if(i>0){
                // The remainder is taken before the count is spoken so the early return below can
                // test whether anything follows the hundreds.
                n %= NUM_HUNDRED;
                if (i == 1) {
                    prompts.add(ALT_1);
                } else {
                    prompts.add(getPlayable(i, full, gender, fraction));
                }
                leadingUnits = true;
                prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                if(n==0){
                    return prompts;
                }
            }

            if(n>0){
                if(leadingUnits){
                    prompts.add(Constants.AND);
                }
                // Here n is between 1 and 99, so NUMBERS needs entries for every value up to 99.
                prompts.add(Constants.NUMBERS[(int)n]);
            }

            return prompts;
        }
        else {
            // full is false -- "four five six"
            if(n==0){
                return com.cisco.prompt.impl.gen.Constants.OH;
            }
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();
            if (n < 0) {
                prompts.add(Constants.NEGATIVE);
                n = Math.abs(n);
            }
            // Digit-by-digit mode: 456 becomes four, five, six, with each zero spoken as OH.
            char[] cnum = String.valueOf(n).toCharArray();
            for(int i=0; i<cnum.length; i++){
                char c = cnum[i];
                prompts.add(c=='0'
                    ? com.cisco.prompt.impl.gen.Constants.OH
                    : Constants.NUMBERS[c-'0']);
            }
            return prompts;
        }
    }

    /**
     * Returns an appropriate playable for the specified integer.
     * @param snum      The number.
     * @param full      Whether or not the number is fully pronounced as a number
     *                  (e.g. 343.43 is pronounced differently than "three four
     *                  three point four three" or "three hundred forty-three
     *                  point four three").
     * @param gender    Feminine, masculine, or neuter gender (ZERO, ONE, TWO).
     * @param fraction  Type of fraction (ZERO = no fraction, ONE = numerator,
     *                  TWO = denominator).
     * @return The appropriate playable.
     * @throws InvalidPromptArgumentException
     */
    protected Playable getPlayable(String snum,
                                   boolean full,
                                   int gender,
                                   int fraction)
    throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(snum, full, gender, fraction);
        if (p != null) return p;
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        // The string form is expanded first and then split at the decimal point; the whole part
        // goes to the long algorithm and fraction digits are read one by one.
        String s = NumberFormat.expand(snum);
        char[] cnum = s.toCharArray();
        int i = 0;
        if(cnum[0]=='-'){
            prompts.add(Constants.NEGATIVE);
            ++i;
        }

        if (full) {
            int j = s.indexOf('.');
            boolean empty = true;
            boolean decimal = true;
            String whole;
            if (j==-1){
                // The index i skips a leading minus, so the sign is spoken once and not handed to
                // Long parsing again.
                whole = i==0 ? s : s.substring(i);
                i = cnum.length;
                decimal = false;
            } else {
                whole = s.substring(i, j);
                // Leaving i at the point makes the loop below speak POINT and then each fraction
                // digit.
                i = j;
            }

            // Fifteen digits keeps the whole part under 1000 trillions, matching the limit in the
            // long version.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }

            // use the long algorithm
            Long lhs = new Long(whole);
            prompts.add(getPlayable(lhs.longValue(), full, gender, fraction));
            if(!decimal){
                return prompts;
            }

        }

        for(; i<cnum.length; i++){
            char c = cnum[i];
            if(c=='.'){
                prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
            }
            else {
                prompts.add(c=='0'
                    ? com.cisco.prompt.impl.gen.Constants.OH
                    : Constants.NUMBERS[c-'0']);
            }
        }

        return prompts;
    }

}
