/*
 * Turns a number into Thai prompts, from either a long or a numeric string. In full mode the long
 * overload speaks the millions count first. It then speaks one prompt for each digit position from
 * hundred thousands down to hundreds, each from its own table, and ends with the last one or two
 * digits from NUMBERS. The string overload defers to the base class, parses the integer part into
 * the long overload and reads any fraction digit by digit. Outside full mode every digit,
 * including 0, comes from NUMBERS.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * Generates Thai Number prompts.
 * 
 */
public class THNumberGenerator extends NumberGenerator
{

    protected Playable getPlayable(long num, boolean full, int gender, int type)
    {
        // system prompt number
        long n = num;
        long i;

        if (full) {
            if (n == 0) {
                return Constants.NUMBERS[0];
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(Constants.MINUS);
                n = Math.abs(n);
            }

            // This only checks the range: counts above 1000 trillions are rejected. Everything
            // from a million up is then handled as one millions count.
            i = n / 1000000000000L;
            if (i > 1000) {
                throw new NumberFormatException("invalid number: " + num);
            }
            
            i = n / 1000000;
            if (i > 0) {
                // millions
                if (i <= 10) {
                    prompts.add(Constants.TH_MILLIONS[(int) i]);
                } else {
                    prompts.add(getPlayable(i, full, gender, type));
                    prompts.add(Constants.MILLION);
                }
                
                n %= 1000000;
                if (n == 0) {
                    return prompts;
                }
            }
            
            // Each lower position is a single digit from 1 to 9 that indexes its own table. For
            // 25,340,017 the path is the reading of 25, MILLION, TH_HUNDRED_THOUSANDS[3],
            // TH_TEN_THOUSANDS[4], then NUMBERS[17].
            i = n / 100000;
            if (i > 0) {
                prompts.add(Constants.TH_HUNDRED_THOUSANDS[(int) i]);
                n %= 100000;
                if (n == 0) {
                    return prompts;
                }
            }
            
            i = n / 10000;
            if (i > 0) {
                prompts.add(Constants.TH_TEN_THOUSANDS[(int) i]);
                n %= 10000;
                if (n == 0) {
                    return prompts;
                }
            }
            
            i = n / 1000;
            if (i > 0) {
                prompts.add(Constants.TH_THOUSANDS[(int) i]);
                n %= 1000;
                if (n == 0) {
                    return prompts;
                }
            }
            
            i = n / 100;
            if (i > 0) {
                prompts.add(Constants.TH_HUNDREDS[(int) i]);
                n %= 100;
                if (n == 0) {
                    return prompts;
                }
            }
            
            if (n > 0) {
                prompts.add(Constants.NUMBERS[(int) n]);
            }
            
            return prompts;
        } else {
            if (n == 0) {
                // Outside full mode a zero value is the shared ZERO prompt, and each digit below,
                // 0 included, is NUMBERS[digit].
                return com.cisco.prompt.impl.gen.Constants.ZERO;
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(Constants.MINUS);
                n = Math.abs(n);
            }

            char[] cnum = String.valueOf(n).toCharArray();
            for (i = 0; i < cnum.length; ++i) {
                char c = cnum[(int) i];
                prompts.add(Constants.NUMBERS[c - '0']);
            }

            return prompts;
        }
    }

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
            prompts.add(Constants.MINUS);
            i++;
        }
        
        // check for decimal and keep track of it
        int j = s.indexOf('.');
        
        if (full) {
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

            // At most 15 integer digits are accepted. The sign-free integer part is then parsed
            // and spoken by the long overload. Text that is not a run of digits makes
            // Long.parseLong throw NumberFormatException.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }
            
            long number = Long.parseLong(whole);
            if (decimal == false) {
                // our job is done
                prompts.add(getPlayable(number, full, gender, type));
                return prompts;
            }
            prompts.add(getPlayable(number, full, gender, type));
        }

        // handle fraction digits
        char c;
        // The point is spoken as POINT and every digit after it from NUMBERS. Outside full mode
        // the loop reads the whole string from i.
        for (; i < cnum.length; ++i) {
            c = cnum[i];
            if (c == '.') {
                prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
            } else {
                prompts.add(Constants.NUMBERS[c - '0']);
            }
        }

        return prompts;
    }

}
