package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * ENNumberGenerator is the generator for English
 * cardinals.
 */
public class ENNumberGenerator extends NumberGenerator {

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
        if (full) {
            // 54,556 = fifty-four thousand five hundred fifty-six
            if(n==0){
                return Constants.NUMBERS[0];
            }
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();
            if (n < 0) {
                prompts.add(Constants.NEGATIVE);
                n = Math.abs(n);
            }

            // trillions
            long i = n/1000000000000L;
            // A count above 1000 trillions has no scale word here, so it is rejected.
            if(i>1000){
                throw new NumberFormatException("invalid number: " + num);
            }
            if(i>0){
                prompts.add(getPlayable(i, full, gender, fraction));
                prompts.add(Constants.TRILLION);
                n %= 1000000000000L;
                if(n==0){
                    return prompts;
                }
            }

            // billions
            i = n/1000000000L;
            if(i>0){
                prompts.add(getPlayable(i, full, gender, fraction));
                prompts.add(Constants.BILLION);
                n %= 1000000000L;
                if(n==0){
                    return prompts;
                }
            }

            // millions
            i = n/1000000L;
            if(i>0){
                prompts.add(getPlayable(i, full, gender, fraction));
                prompts.add(Constants.MILLION);
                n %= 1000000L;
                if(n==0){
                    return prompts;
                }
            }

            // thousands
            i = n/1000L;
            if(i>0){
                prompts.add(getPlayable(i, full, gender, fraction));
                prompts.add(Constants.THOUSAND);
                n %= 1000L;
                // Only the leftover after each scale is passed on, so 54556 speaks 54 THOUSAND,
                // then 5 HUNDRED, then 56 from NUMBERS.
                if(n<=0){
                    return prompts;
                }
            }

            // hundreds
            i = n/100L;
            if(i>0){
                prompts.add(getPlayable(i, full, gender, fraction));
                prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                n %= 100L;
                if(n<=0){
                    return prompts;
                }
            }

            if(n>0){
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
                whole = i==0 ? s : s.substring(i);
                i = cnum.length;
                decimal = false;
            } else {
                whole = s.substring(i, j);
                i = j;
            }

            // Fifteen digits is the largest whole part the trillion branch can handle: at most
            // three digits before TRILLION.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }

            if (whole.length() > 12) {
                // trillions

                // get trillions prefix
                int k = whole.length() - 12;
                // The leading digits above each scale are spoken recursively through this same
                // string method, and the recursion goes through the parent lookup first.
                prompts.add(getPlayable(whole.substring(0, k), full, gender, fraction));
                prompts.add(Constants.TRILLION);
                empty= false;

                // prepare for billions
                whole = whole.substring(k);
                // Leading zeros are stripped after each scale so an all-zero group becomes empty
                // and says nothing; 1000005 keeps only 5 after MILLION.
                whole = strip0(whole);

                // Only this first branch returns early on an empty remainder; the later branches
                // fall through harmlessly because the length tests fail on an empty string.
                if(whole.length()==0 && !decimal){
                    return prompts;
                }
            }

            if (whole.length()>9){
                // billions

                // get billions prefix
                int k = whole.length() - 9;
                prompts.add(getPlayable(whole.substring(0, k), full, gender, fraction));
                prompts.add(Constants.BILLION);
                empty = false;

                // prepare for millions
                whole = whole.substring(k);
                whole = strip0(whole);
            }

            if (whole.length()>6){
                // millions

                // get millions prefix
                int k = whole.length() - 6;
                prompts.add(getPlayable(whole.substring(0, k), full, gender, fraction));
                prompts.add(Constants.MILLION);
                empty = false;

                // prepare for thousands
                whole = whole.substring(k);
                whole = strip0(whole);
            }

            if (whole.length()>3){
                // thousands

                // get thousands prefix
                int k = whole.length() - 3;
                prompts.add(getPlayable(whole.substring(0, k), full, gender, fraction));
                prompts.add(Constants.THOUSAND);
                empty = false;

                // prepare for hundreds
                whole = whole.substring(k);
                whole = strip0(whole);
            }

            if (whole.length()>2){
                // hundreds

                // get hundreds prefix
                int k = whole.length() - 2;
                prompts.add(getPlayable(whole.substring(0, k), full, gender, fraction));
                prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                empty = false;

                // prepare for tens and units
                whole = whole.substring(k);
                whole = strip0(whole);
            }

            // at this point, only two digits remain to be considered or less
            if (whole.length()==2){
                int num = whole.charAt(0)-'0';
                // Tens from 20 up use TENS and then the unit; 10 to 19 use TEENS indexed by the
                // second digit, so TEENS[0] is ten.
                if(num>=2){
                    // load the tens
                    prompts.add(Constants.TENS[num]);
                    empty = false;

                    // prepare for the units
                    whole = whole.substring(1);
                }
                else {
                    // load a teen
                    num = whole.charAt(1)-'0';
                    prompts.add(Constants.TEENS[num]);
                    empty = false;

                    // there are no units left
                    whole = "";
                }
            }

            // load the units if there are any
            if (whole.length()==1){
                if (whole.charAt(0)!='0'){
                    prompts.add(Constants.NUMBERS[whole.charAt(0)-'0']);
                }
                else if(empty){
                    // if the number is zero, then load it
                    prompts.add(Constants.NUMBERS[0]);
                }
            }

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
