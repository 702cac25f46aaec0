/*
 * Turns a number into a ConcatenatedPrompt of recorded Russian number words, from either a long or
 * a numeric string. In full mode both overloads split the value into trillion, billion, million
 * and thousand groups and speak each group count by calling back into the same method. They then
 * add the hundreds and the last one or two digits. Thousand counts of one or two come from
 * NUMBERS_F in both overloads, and the long overload also looks up billion and million counts of
 * one or two in NUMBERS. Outside full mode every digit is read on its own. The string overload
 * first defers to the base class, then handles a minus sign and any fraction digits after the
 * point itself.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * Generates Russian number prompts.
 */
public class RUNumberGenerator extends NumberGenerator
{
    /**
     * Spells num as prompts. The full flag chooses grouped number words over digit-by-digit
     * reading. gender picks NUMBERS_F (gender 2) or NUMBERS for the last one or two digits. type
     * is only passed on to recursive calls.
     */
    protected Playable getPlayable(long num, boolean full, int gender, int type)
    {
        // system prompt number
        long n = num;
        long i;

        if (full) {
            if (n == 0) {
                // Zero is handled up front because every group step below skips a zero count,
                // which would leave the prompt empty.
                return Constants.NUMBERS[0];
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(Constants.NEGATIVE);
                n = Math.abs(n);
            }

            // A trillion count above 1000 is rejected. Any smaller count is spoken by a recursive
            // call, so the count itself can contain hundreds and tens.
            i = n / 1000000000000L;
            if (i > 1000) {
                throw new NumberFormatException("invalid number: " + num);
            } else if (i > 0) {
                prompts.add(getPlayable(i, full, gender, type));
                prompts.add(Constants.TRILLION);
                n %= 1000000000000L;
                // Returning once the remainder is zero stops the later groups from adding
                // anything.
                if (n == 0) {
                    return prompts;
                }
            }
            
            i = n / 1000000000;
            if (i > 0) {
                // Counts of one and two are looked up directly instead of recursing, so
                // 2,000,000,000 adds NUMBERS[2] and then BILLION.
                if (i == 1 || i == 2) {
                    prompts.add(Constants.NUMBERS[(int) i]);
                } else {
                    prompts.add(getPlayable(i, full, gender, type));
                }
                prompts.add(Constants.BILLION);
                n %= 1000000000;
                if (n == 0) {
                    return prompts;
                }
            }
            
            i = n / 1000000;
            if (i > 0) {
                if (i == 1 || i == 2) {
                    prompts.add(Constants.NUMBERS[(int) i]);
                } else {
                    prompts.add(getPlayable(i, full, gender, type));
                }
                prompts.add(Constants.MILLION);
                n %= 1000000;
                if (n == 0) {
                    return prompts;
                }
            }
            
            i = n / 1000;
            if (i > 0) {
                // Thousands take their one and two forms from NUMBERS_F, so 2,000 becomes
                // NUMBERS_F[2] and then THOUSAND. Larger counts such as 21 recurse and use the
                // gender passed in.
                if (i == 1 || i == 2) {
                    prompts.add(Constants.NUMBERS_F[(int) i]);
                } else {
                    prompts.add(getPlayable(i, full, gender, type));
                }
                prompts.add(Constants.THOUSAND);
                n %= 1000;
                if (n <= 0) {
                    return prompts;
                }
            }
            
            i = n / 100;
            if (i > 0) {
                // Here i is a single digit from 1 to 9, since n is below 1000, and it indexes
                // HUNDREDS directly.
                prompts.add(Constants.HUNDREDS[(int) i]);
                n %= 100;
                if (n <= 0) {
                    return prompts;
                }
            }
            
            // n is now 1 to 99 and is spoken as one entry. For 2,005,003 the path is NUMBERS[2],
            // MILLION, NUMBERS[5] from the recursive call, THOUSAND, then entry 3 of the gender's
            // table.
            if (n > 0) {
                if (gender == 2) {
                    prompts.add(Constants.NUMBERS_F[(int) n]);
                } else if (gender == 1) {
                    prompts.add(Constants.NUMBERS[(int) n]);
                } else if (gender == 0) {
                    prompts.add(Constants.NUMBERS[(int) n]);
                } else {
                    prompts.add(Constants.NUMBERS[(int) n]);
                }
            }
            
            return prompts;
        } else {
            if (n == 0) {
                // In digit-by-digit mode zero alone is the shared OH prompt, and each 0 digit
                // below is also read as OH rather than NUMBERS[0].
                return com.cisco.prompt.impl.gen.Constants.OH;
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(Constants.NEGATIVE);
                n = Math.abs(n);
            }

            // Digits come from the decimal text of the absolute value, so 105 reads as NUMBERS[1],
            // OH, NUMBERS[5].
            char[] cnum = String.valueOf(n).toCharArray();
            for (i = 0; i < cnum.length; ++i) {
                char c = cnum[(int) i];
                prompts.add(c == '0' ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c - '0']);
            }

            return prompts;
        }
    }

    /**
     * Gives the same speech from a string, which may also contain a decimal point. The text is
     * normalized by NumberFormat.expand and then read one character at a time.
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
        
        // i marks the next character to read. After a leading minus it starts at 1, so the sign is
        // not read again as a digit.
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
            // empty stays true until some word is added, so a lone 0 digit is spoken only when it
            // is the whole number. decimal records whether fraction digits follow.
            boolean empty = true;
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
                // The integer part excludes the sign, and i now points at the decimal point, where
                // the fraction loop resumes.
                whole = s.substring(i, j);
                // continue at the decimal point
                i = j;
            }

            // More than 15 integer digits would need a count above 999 trillions, so the number is
            // rejected.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }

            if (whole.length() > 12) {
                // trillions
                int k = whole.length() - 12;
                prompts.add(getPlayable(whole.substring(0, k), full, gender, type));
                prompts.add(Constants.TRILLION);
                empty = false;
                whole = strip0(whole.substring(k));
                // With no fraction and nothing left after the trillions, the prompt is complete.
                if (whole.length() == 0 && ! decimal) {
                    return prompts;
                }
            }

            if (whole.length() > 9) {
                // billions
                int k = whole.length() - 9;
                // Billion and million counts always recurse here, unlike the long overload, which
                // looks up one and two directly. For 1234567, k is 1, so "1" is read before
                // MILLION and the other six digits go on to the thousands step.
                prompts.add(getPlayable(whole.substring(0, k), full, gender, type));
                prompts.add(Constants.BILLION);
                empty = false;
                whole = strip0(whole.substring(k));
            }

            if (whole.length() > 6) {
                // millions
                int k = whole.length() - 6;
                prompts.add(getPlayable(whole.substring(0, k), full, gender, type));
                prompts.add(Constants.MILLION);
                empty = false;
                whole = strip0(whole.substring(k));
            }

            if (whole.length() > 3) {
                // thousands
                int k = whole.length() - 3;
                String t = whole.substring(0, k);
                // Thousand counts of exactly 1 or 2 use NUMBERS_F, matching the long overload.
                if (t.equals("1") || t.equals("2")) {
                    prompts.add(Constants.NUMBERS_F[t.charAt(0) - '0']);
                } else {
                    prompts.add(getPlayable(t, full, gender, type));
                }
                prompts.add(Constants.THOUSAND);
                empty = false;
                whole = strip0(whole.substring(k));
            }

            if (whole.length() > 2) {
                // hundreds
                int k = whole.length() - 2;
                // With three digits left, k is 1 and the first digit indexes HUNDREDS.
                prompts.add(Constants.HUNDREDS[Integer.parseInt(whole.substring(0, k))]);
                empty = false;
                whole = strip0(whole.substring(k));
            }

            if (whole.length() == 2) {
                // tens
                int num = whole.charAt(0) - '0';  // tens/teens
                // A tens digit of 2 or more is spoken from TENS and leaves the ones digit for the
                // single-digit step. Otherwise the pair becomes one TEENS entry indexed by the
                // ones digit, so 14 adds TEENS[4]. Every gender value gives the same tables here.
                if (num >= 2) {
                    if (gender == 2) {
                        prompts.add(Constants.TENS[num]);
                    } else if (gender == 1) {
                        prompts.add(Constants.TENS[num]);
                    } else if (gender == 0) {
                        prompts.add(Constants.TENS[num]);
                    } else {
                        prompts.add(Constants.TENS[num]);
                    }
                    empty = false;
                    whole = whole.substring(1);
                } else {
                    num = whole.charAt(1) - '0'; // ones
                    if (gender == 2) {
                        prompts.add(Constants.TEENS[num]);
                    } else if (gender == 1) {
                        prompts.add(Constants.TEENS[num]);
                    } else if (gender == 0) {
                        prompts.add(Constants.TEENS[num]);
                    } else {
                        prompts.add(Constants.TEENS[num]);
                    }
                    
                    empty = false;
                    whole = "";
                }
            }

            if (whole.length() == 1) {
                // A final digit uses NUMBERS_F only for gender 2. A 0 is spoken only when empty
                // shows that nothing else was said.
                if (whole.charAt(0) != '0') {
                    if (gender == 2) {
                        prompts.add(Constants.NUMBERS_F[whole.charAt(0) - '0']);
                    } else if (gender == 1) {
                        prompts.add(Constants.NUMBERS[whole.charAt(0) - '0']);
                    } else if (gender == 0) {
                        prompts.add(Constants.NUMBERS[whole.charAt(0) - '0']);
                    } else {
                        prompts.add(Constants.NUMBERS[whole.charAt(0) - '0']);
                    }
                } else if (empty == true) {
                    prompts.add(Constants.NUMBERS[0]);
                }
            }

            if (decimal == false) {
                // our job is done
                return prompts;
            }
        }

        // handle fraction digits
        char c;
        // In full mode this loop starts at the point; outside full mode it starts at the first
        // digit. It reads every remaining character: the point as POINT, 0 as OH and other digits
        // from NUMBERS.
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
