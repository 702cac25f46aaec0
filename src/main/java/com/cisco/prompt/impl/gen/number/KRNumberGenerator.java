package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
Generates Korean cardinal numbers being a sequence of digit prompt terms.
**/
public class KRNumberGenerator extends NumberGenerator
                               implements KRConstants {

  private static final int NUM_HUNDRED  = 100;
  private static final int NUM_THOUSAND = 1000;
  private static final int NUM_10K      = 10000;
  private static final int NUM_100M     = 100000000;
  /**
   * Computed in long because 10,000 * 100,000,000 = 10^12 overflows int.
   */
  private static final long NUM_TRILLION = (long)NUM_10K*(long)NUM_100M;


  /** Get a playable prompt from a long.
  @param num the long number.
  @param full whether the full representation or one digit at a time.
  @param gender gender of cardinal number.
  @param type type of destination prompt
  @return a playable object for the number argument.
  **/
  protected Playable getPlayable(long num, boolean full, int gender, int type) {
    if (full) {
      // for large number, get the full officially pronounced representation
      long original = num;
      if (num==0) {
        return Constants.NUMBERS[0];
      }
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      if (num<0) {
        prompts.add(Constants.NEGATIVE);
        num = Math.abs(num);
      }
      // get trillions
      long i = num/NUM_TRILLION;
      // Caps the trillions count at 1000, so values up to 1000 * 10^12 plus the remainder are
      // accepted.
      if (i>1000) {
        // number is invalid for Korean
        throw new NumberFormatException("invalid number: " + original);
      }
      if (i>0) {
        // A count of exactly 1 is never spoken before the unit word, so 10000 yields only the
        // ten-thousand prompt.
        if (i>1) {
          // Recursive calls always pass type 0, so group counts use the NUMBERS table rather than
          // the KR_K or KR_KC variants.
          prompts.add(getPlayable(i, full, gender, 0));
        }
        prompts.add(Constants.TRILLION);
        num = num%NUM_TRILLION;
        if (num==0) {
          return prompts;
        }
      }
      // get hundred millions
      i = num/NUM_100M;
      if (i>0) {
        if (i>1) {
          prompts.add(getPlayable(i, full, gender, 0));
        }
        prompts.add(Constants.UNITS_100M);
        num = num%NUM_100M;
        if (num==0) {
          return prompts;
        }
      }
      // get ten thousands
      i = num/NUM_10K;
      if (i>0) {
        if (i>1) {
          prompts.add(getPlayable(i, full, gender, 0));
        }
        prompts.add(Constants.UNITS_10K);
        num = num%NUM_10K;
        if (num==0) {
          return prompts;
        }
      }
      // get thousands
      i = num/NUM_THOUSAND;
      if (i>0) {
        if (i>1) {
          prompts.add(getPlayable(i, full, gender, 0));
        }
        prompts.add(Constants.THOUSAND);
        num = num%NUM_THOUSAND;
        if (num<=0) {
          return prompts;
        }
      }
      // get hundreds
      i = num/NUM_HUNDRED;
      if (i>0) {
        if (i>1) {
          prompts.add(getPlayable(i, full, gender, 0));
        }
        prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
        num = num%NUM_HUNDRED;
        if (num<=0) {
          return prompts;
        }
      }
      // get the rest
      if (num>0) {
        // remaining number is from 1..99
        if (num < 50) {
          // For example, with type 4 and a remainder of 23, 23 % 10 = 3 lies in 1..4, so
          // KR_KC_NUMBERS[23] is used.
          if (type == 3) {
              prompts.add(KRConstants.KR_K_NUMBERS[(int) num]);
	  } else if (type == 4) {
	      long modVal = (num%10);
	      if( modVal > 0 && modVal < 5 ){
		 prompts.add(KRConstants.KR_KC_NUMBERS[(int) num]);
              } else {
		 prompts.add(KRConstants.KR_K_NUMBERS[(int) num]);
              }
          } else{
	      prompts.add(Constants.NUMBERS[(int)num]);
	  }	
        } else {
	 prompts.add(Constants.NUMBERS[(int)num]);
       }
      }
      return prompts;
    } else {
      // otherwise simply iterate through the digits as a string
      if (num==0) {
        return com.cisco.prompt.impl.gen.Constants.ZERO;
      }
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      if (num<0) {
        prompts.add(Constants.NEGATIVE);
        num = Math.abs(num);
      }
      // The sign is already stripped, so every char is a digit and c - '0' indexes 0..9.
      char[] cnum = String.valueOf(num).toCharArray();
      for (int i=0; i<cnum.length; i++) {
        char c = cnum[i];
        prompts.add(Constants.NUMBERS[c-'0']);
      }
      return prompts;
    }
  }

  /** Get a playable prompt from a String.
  @param snum the number as a string.
  @param full whether the full representation or one digit at a time.
  @param gender gender of cardinal number.
  @param type destination audio prompt type
  @return a playable object for the number argument.
  @throws InvalidPromptArgumentException for invalid numbers
  **/
  protected Playable getPlayable(String snum, boolean full, int gender, int type)
                     throws InvalidPromptArgumentException {
    // A non-null result from the superclass takes precedence over the Korean handling below.
    Playable p = super.getPlayable(snum, full, gender, type);
    if (p!=null) {
      return p;
    }
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    boolean decimal; // true if number is decimal
    String whole;    // whole part of number excluding decimal place and following

    String s = NumberFormat.expand(snum);
    char[] cnum = s.toCharArray();

    int i = 0;
    // Assumes the expanded string is non-empty, since cnum[0] is read without a length check.
    if (cnum[0]=='-') {
      // handle prefix negative sign
      prompts.add(Constants.NEGATIVE);
      i++;
    }

    int j = s.indexOf('.'); // decimal marker
    if (full) {
      if (j==-1) {
        // if digits start from marker, take tail of string, otherwise take whole string
        whole = i==0 ? s : s.substring(i);
        decimal = false;
        i = cnum.length;
      } else {
        // The whole part excludes the sign, because i is 1 when a '-' was consumed.
        whole = s.substring(i, j);
        decimal = true;
        // Digits after the point are read one by one from the '.' onwards by the loop below.
        i = j;
      }
      // Fifteen digits keep the value below 10^15, within the 1000-trillion cap of the long
      // overload.
      if (whole.length() > 15) {
        // number is invalid for Korean
        throw new NumberFormatException("invalid number: " + snum);
      }
      long number = Long.parseLong(whole);
      // The caller's type is passed only here; group counts inside use type 0.
      prompts.add(getPlayable(number, full, gender, type));
      if (!decimal) {
        return prompts;
      }
    }

    for (; i<cnum.length; i++) {
      char c = cnum[i];
      if (c=='.') {
        prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
      } else {
        prompts.add(Constants.NUMBERS[c-'0']);
      }
    }
    return prompts;
  }

}
