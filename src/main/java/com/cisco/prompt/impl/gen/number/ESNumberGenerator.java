package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * ESNumberGenerator is the generator for Spanish
 * cardinals.
 */
public class ESNumberGenerator extends NumberGenerator {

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
            //    54556 (menos) cincuenta y cuatro mil quinientos cincuenta y seis
            //
            // rule 1: Numbers are built from trillions, millions, thousands,
            //         hundreds, tens and units, from the largest down.
            // rule 2: One million is said as 'un millon', other counts as
            //         'millones'; counts ending in one take the masculine form.
            // rule 3: Thousands are said as 'mil', and a leading one is not
            //         pronounced.
            //              4565 cuatro mil quinientos sesenta y seis
            // rule 4: A hundred on its own is said as 'cien', and 'ciento'
            //         when more follows.
            //              100 cien
            //              101 ciento uno
            //              200 doscientos
            // rule 5: Tens and units ending in one take the form of the
            //         requested gender.
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            // handle zero
            if(n==0){
                return Constants.NUMBERS[0];
            }

            if(n<0){
                prompts.add(Constants.NEGATIVE);
                n = Math.abs(n);
            }

            // trillions

            long i = n/1000000000000L;
            if(i > 1000){
                throw new NumberFormatException("invalid number: " + num);
            }
            if(i>0){
                if(i==1){
                    // One trillion forces gender 1 so the count takes the masculine form before
                    // the singular TRILLION.
                    prompts.add(getPlayable(1, full, 1, fraction));
                    prompts.add(Constants.TRILLION);
                    // rule 2
                }
                else if(i<100 && (i%10)==1){
                    prompts.add(getPlayable(i, full, 1, fraction));
                    prompts.add(Constants.TRILLIONS);
                    // rule 2
                }
                else {
                    prompts.add(getPlayable(i, full, gender, fraction));
                    prompts.add(Constants.TRILLIONS);
                }
                n %= 1000000000000L;
                if(n==0){
                    return prompts;
                }
            }

            // millions -- rule 2

            i = n/1000000L;
            if(i>0){
                if(i==1){
                    prompts.add(getPlayable(1, full, 1, fraction));
                    prompts.add(Constants.MILLION);
                    // rule 2
                }
                else if( (i < 100 && (i%10)==1) || (i/1000 < 100 && (i/1000)%10==1)){
                    prompts.add(getPlayable(i, full, 1, fraction));
                    prompts.add(Constants.MILLIONS);
                    // rule 2
                }
                else {
                    prompts.add(getPlayable(i, full, gender, fraction));
                    prompts.add(Constants.MILLIONS);
                }
                n %= 1000000L;
                if(n==0){
                    return prompts;
                }
            }

            // thousands

            i = n/1000L;
            if(i>0){
                // A thousands count of one is left unspoken so 1000 is just mil; other counts are
                // spoken before THOUSAND.
                if(i!=1){
                    // HDRED rule 3
                    prompts.add(getPlayable(i, full, gender, fraction));
                }
                prompts.add(Constants.THOUSAND);
                n %= 1000L;
                if(n<=0){
                    return prompts;
                }
            }

            // hundreds

            i = n/100L;
            if(i>0) {
                n %= 100L;
                // HDRED, rule 4
                if(i==1 && n==0) {
                    // ONLY CIEN in this case
                    prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
                    return prompts;
                }
                else if(i==1 && n<=99) {
                    // CIENTO in this case
                    prompts.add(Constants.HUNDRED_PREFIX);
                    prompts.add(getPlayable(n, full, gender, fraction));
                    return prompts;
                }
                else {
                    // say 'cientos' followed by the unit from 200 up
                    if(gender==2){
                        prompts.add(Constants.ES_HUNDREDS_F[(int)i]);
                    }
                    else {
                        prompts.add(Constants.ES_HUNDREDS[(int)i]);
                    }
                }
                if(n<=0){
                    return prompts;
                }
            }

            // rule 5
            if(n>0) {
                // Endings in one take a gender form from tables indexed by the tens digit, e.g. 21
                // with gender 2 uses ES_TENS_ONE_F[2].
                if(gender==1 && n%10==1){
                    i = n/10;
                    prompts.add(Constants.ES_TENS_ONE_M[(int)i]);
                }
                else if(gender==2 && n%10==1){
                    i = n/10;
                    prompts.add(Constants.ES_TENS_ONE_F[(int)i]);
                }
                else {
                    prompts.add(Constants.NUMBERS[(int)n]);
                }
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
