/*
 * Turns numbers, given as a long or as text, into sequences of Japanese spoken prompts. In full
 * mode the long overload splits the value into cho, oku, man, thousand, hundred and unit groups,
 * recursing on each group count and appending that group's word prompt; otherwise it reads the
 * value digit by digit. The String overload returns the parent class's result when it is non-null;
 * otherwise it expands the text, reads the sign, reads the whole part through the long overload
 * and reads each remaining character singly.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * Number generator for Japanese
 *
 */

public class JPNumberGenerator extends NumberGenerator
{

  private static final int  NUM_HUNDRED   = 100;
  
  private static final int  NUM_THOUSAND  = 1000;

  private static final int  NUM_MAN       = 10000;

  private static final int  NUM_OKU       = 100000000;

  private static final long NUM_CHO       = 1000000000000L;

  /**
   * Returns the final decimal digit: 1 to 9 come back unchanged, and other values are taken from
   * their decimal text, so 28 gives 8.
   */
  private static int getLastDigit(final int num) 
  {
    if (num > 0 && num <= 9) {
      return num;
    }
    final String snum = String.valueOf(num);
    return Character.digit(snum.charAt(snum.length() - 1), 10);
  }

  protected Playable getPlayable(long num, boolean full, int gender,
                                 int numbertype)
  {
    long n = num;
    if (full) {
      if (n == 0) {
        return Constants.NUMBERS[0];
      }

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      if (n < 0) {
        prompts.add(Constants.NEGATIVE);
        n = Math.abs(n);
      }

      // i counts whole cho units (10^12), so 8,000,000,000,005 gives i = 8.
      long i = n / NUM_CHO;
      if (i > NUM_THOUSAND)
        throw new NumberFormatException("invalid number: " + num);
      if (i > 0) {
        int digit = getLastDigit((int)i);
        // For i = 18 the digit is 8, so 10 is read first and then the single HACCHO prompt
        // follows.
        if (digit == 1 || digit == 8) {
          // 1 and 8 combine with cho into a single prompt
          int value = (int)i-digit;
          if (value != 0)
            prompts.add(getPlayable(value, full, gender, numbertype));
          prompts.add(digit == 1 ? Constants.ICCHO : Constants.HACCHO);
        } else {
          prompts.add(getPlayable(i, full, gender, numbertype));
          prompts.add(Constants.CHO);
        }
        // Each group strips itself and returns early once nothing remains, so trailing zero groups
        // add no prompts.
        n = n % NUM_CHO;
        if (n == 0) return prompts;
      }

      i = n / NUM_OKU;
      if (i > 0) {
        prompts.add(getPlayable(i, full, gender, numbertype));
        prompts.add(Constants.OKU);
        n = n % NUM_OKU;
        if (n == 0) return prompts;
      }

      i = n / NUM_MAN;
      if (i > 0) {
        prompts.add(getPlayable(i, full, gender, numbertype));
        prompts.add(Constants.MAN);
        n = n % NUM_MAN;
        if (n == 0) return prompts;
      }

      i = n / NUM_THOUSAND;
      if (i > 0) {
        // Below ten thousand, thousands and hundreds come from per-digit tables rather than a
        // count plus a group word; 3456 adds JP_THOUSANDS[3], then JP_HUNDREDS[4], then
        // NUMBERS[56].
        prompts.add(Constants.JP_THOUSANDS[(int)i]);
        n = n % NUM_THOUSAND;
        if (n <= 0) return prompts;
      }

      i = n / NUM_HUNDRED;
      if (i > 0) {
        prompts.add(Constants.JP_HUNDREDS[(int)i]);
        n = n % NUM_HUNDRED;
        if (n <= 0) return prompts;
      }
      
      if (n > 0) {
        prompts.add(Constants.NUMBERS[(int)n]);
      }

      return prompts;
    } else {
      if (n == 0) return com.cisco.prompt.impl.gen.Constants.ZERO;

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      if (n < 0) {
        prompts.add(Constants.NEGATIVE);
        n = Math.abs(n);
      }

      // Subtracting 48, the code of '0', maps each character to its index, so -305 reads NEGATIVE,
      // 3, 0, 5.
      final char[] cnum = String.valueOf(n).toCharArray();
      for (int i = 0; i < cnum.length; i++) {
        final char c = cnum[i];
        prompts.add(Constants.NUMBERS[(int)c - 48]);
      }
  
      return prompts;
    }
  }

  //-------------------------------------------------------------------------
  // Override non-cardinal number playback functions
  //-------------------------------------------------------------------------
  
  protected Playable getPlayable(String snum, boolean full, int gender, 
                                 int numbertype)
      throws InvalidPromptArgumentException 
  {
    // Only a null result from the parent falls through to the Japanese reading.
    Playable p = super.getPlayable(snum, full, gender, numbertype);
    if(p != null)
    	return p;

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    
    final String s = NumberFormat.expand(snum);
    final char[] cnum = s.toCharArray();
    int i = 0;

    // i moves past the sign so that later substrings exclude it.
    if (cnum[0] == '-') {
      prompts.add(Constants.NEGATIVE);
      i++;
    }

    final int j = s.indexOf('.');
    if (full) {
        boolean empty = true; // all zeros or not?
        boolean decimal = true; // decimal number or not?
        String whole;
        // With no point, i is set to the end, so the digit loop below adds nothing.
        if (j == -1) {
          whole = (i == 0 ? s : s.substring(i));
          i = cnum.length;
          decimal = false;
        } else {
          whole = s.substring(i, j);
          i = j;
        }
        // More than 15 whole digits throws before Long.parseLong is reached.
        if (whole.length() > 15)
          throw new NumberFormatException("invalid number: " + snum);
        final long number = Long.parseLong(whole);
        if (decimal == false) {
          prompts.add(getPlayable(number, full, gender, numbertype));
          return prompts;
        }
        // A zero whole part before the point is read as REI, so 0.5 gives REI, POINT, 5.
        if (number == 0) { // 0
          prompts.add(Constants.REI);
        } else {
          prompts.add(getPlayable(number, full, gender, numbertype));
        }
    }
    // In full mode i starts at the point; otherwise it starts at the first digit, so every
    // character is read singly.
    for (; i < cnum.length; i++) {
      final char c = cnum[i];
      if (c == '.') {
        prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
      } else {
    	  // Fraction digits read 0 as REI, while whole-part digits use NUMBERS[0], so 10.05 in
    	  // non-full mode gives 1, 0, POINT, REI, 5.
    	  if (j != -1 && i >= j) {
    		  // fraction digits read zero as rei
    		  prompts.add(c == '0' ? Constants.REI : Constants.NUMBERS[(int)c - 48]);
    	  } else {
    		  prompts.add(Constants.NUMBERS[(int)c - 48]);
    	  }
      }
    }
  	return prompts;
  }
  
}
