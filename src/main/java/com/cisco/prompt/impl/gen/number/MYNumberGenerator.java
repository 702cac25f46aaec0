package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
Generates Malay cardinal numbers being a sequence of digit prompt terms.
**/
public class MYNumberGenerator extends NumberGenerator {

  private static final int    NUM_THOUSAND = 1000;
  private static final int    NUM_HUNDRED  = 100;
  private static final int    NUM_MILLION  = NUM_THOUSAND*NUM_THOUSAND;
  private static final int    NUM_BILLION  = NUM_MILLION*NUM_THOUSAND;
  /**
   * NUM_BILLION is 10^9 and still fits in int; the cast makes 10^12 a long product.
   */
  private static final long   NUM_TRILLION = NUM_BILLION*(long)NUM_THOUSAND;


  /** Get a playable prompt from a long.
  @param num the long number.
  @param full whether the full representation or one digit at a time.
  @param gender gender of cardinal number.
  @param type destination audio prompt type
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
      // Limits the trillions count to 1000, matching the 15-digit check in the String overload.
      if (i>1000) {
        // number is invalid for Malay
        throw new NumberFormatException("invalid number: " + original);
      }
      if (i>0) {
        prompts.add(getPlayable(i, full, gender, type));
        prompts.add(Constants.TRILLION);
        num = num%NUM_TRILLION;
        if (num==0) {
          return prompts;
        }
      }
      // get billions
      i = num/NUM_BILLION;
      if (i>0) {
        prompts.add(getPlayable(i, full, gender, type));
        prompts.add(Constants.BILLION);
        num = num%NUM_BILLION;
        if (num==0) {
          return prompts;
        }
      }
      // get millions
      i = num/NUM_MILLION;
      if (i>0) {
        prompts.add(getPlayable(i, full, gender, type));
        prompts.add(Constants.MILLION);
        num = num%NUM_MILLION;
        if (num==0) {
          return prompts;
        }
      }
      // get thousands
      i = num/NUM_THOUSAND;
      if (i>0) {
        // One thousand is a single SERIBU prompt rather than "one" plus THOUSAND.
        if (i==1) {
          prompts.add(Constants.SERIBU);
        } else {
          prompts.add(getPlayable(i, full, gender, type));
          prompts.add(Constants.THOUSAND);
        }
        num = num%NUM_THOUSAND;
        if (num<=0) {
          return prompts;
        }
      }
      // get hundreds
      i = num/NUM_HUNDRED;
      if (i>0) {
        // One hundred likewise uses the single SERATUS prompt.
        if (i==1) {
          prompts.add(Constants.SERATUS);
        } else {
          prompts.add(getPlayable(i, full, gender, type));
          prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
        }
        num = num%NUM_HUNDRED;
        if (num<=0) {
          return prompts;
        }
      }
      // get the rest
      if (num>0) {
        // remaining number is from 1..99
        prompts.add(Constants.NUMBERS[(int)num]);
      }
      return prompts;
    } else {
      // otherwise simply iterate through the digits as a string
      if (num==0) {
        return Constants.NUMBERS[0];
      }
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      if (num<0) {
        prompts.add(Constants.NEGATIVE);
        num = Math.abs(num);
      }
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
    Playable p = super.getPlayable(snum, full, gender, type);
    if (p!=null) {
      return p;
    }
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    int i;           // char index

    String s = NumberFormat.expand(snum);
    char[] cnum = s.toCharArray();

    i = 0;
    // Assumes the expanded string is non-empty.
    if (cnum[0]=='-') {
      // handle prefix negative sign
      prompts.add(Constants.NEGATIVE);
      i++;
    }

    if (full) {
      int j = s.indexOf('.'); // decimal marker
      boolean empty,         // nothing has been written to prompt list when true
              decimal;       // true if number is decimal
      String whole;          // whole part of number excluding decimal place and following

      // Tracks whether any group was spoken, so an all-zero whole part still yields a single zero.
      empty = true;
      decimal = true;
      if (j==-1) {
        // if digits start from marker, take tail of string, otherwise take whole string
        whole = i==0 ? s : s.substring(i);
        decimal = false;
        i = cnum.length;
      } else {
        whole = s.substring(i, j);
        i = j;
      }

      if (whole.length() > 15) {
        // next bigger number is invalid for Malay
        throw new NumberFormatException("invalid number: " + snum);
      }
      // handle rightmost 15 digits
      if (whole.length() > 12) {
        // Groups are split from the right by string length, so no numeric parse limits the value
        // here.
        int k = whole.length()-12;
        // The leading group recurses on the String overload and is limited to 1..3 digits.
        prompts.add(getPlayable(whole.substring(0,k), full, gender, type));
        prompts.add(Constants.TRILLION);
        empty = false;
        // Leading zeros in the remaining groups are stripped, so for example "000045" shortens to
        // "45" and the larger units are skipped.
        whole = strip0(whole.substring(k));
        // Only the trillions step returns early; later steps continue through to the decimal
        // check.
        if (whole.length() == 0 && !decimal) {
          return prompts;
        }
      }
      // handle rightmost 12 digits
      if (whole.length() > 9) {
        int k = whole.length()-9;
        prompts.add(getPlayable(whole.substring(0,k), full, gender, type));
        prompts.add(Constants.BILLION);
        empty = false;
        whole = strip0(whole.substring(k));
      }
      // handle rightmost 9 digits
      if (whole.length() > 6) {
        int k = whole.length()-6;
        prompts.add(getPlayable(whole.substring(0,k), full, gender, type));
        prompts.add(Constants.MILLION);
        empty = false;
        whole = strip0(whole.substring(k));
      }
      // handle rightmost 6 digits
      if (whole.length() > 3) {
        int k = whole.length()-3;
        // Matches "1" exactly, so a thousands group of "1" becomes SERIBU.
        if (whole.substring(0,k).equals("1")) {
          prompts.add(Constants.SERIBU);
        } else {
          prompts.add(getPlayable(whole.substring(0,k), full, gender, type));
          prompts.add(Constants.THOUSAND);
        }
        empty = false;
        whole = strip0(whole.substring(k));
      }
      // handle rightmost 3 digits
      if (whole.length() > 2) {
        int k = whole.length()-2;
        if (whole.substring(0,k).equals("1")) {
          prompts.add(Constants.SERATUS);
        } else {
          prompts.add(getPlayable(whole.substring(0,k), full, gender, type));
          prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
        }
        empty = false;
        whole = strip0(whole.substring(k));
      }
      // handle rightmost 2 digits
      if (whole.length() == 2) {
        int num = whole.charAt(0)-'0';
        // For 20..99 the tens word is spoken and the units digit is left for the final step;
        // 10..19 use TEENS indexed by the second digit.
        if (num >= 2) {
          prompts.add(Constants.TENS[num]);
          empty = false;
          whole = whole.substring(1);
        } else {
          // we have a teen
          num = whole.charAt(1)-'0';
          prompts.add(Constants.TEENS[num]);
          empty = false;
          whole = "";
        }
      }
      // handle rightmost digit
      if (whole.length() == 1) {
        // A trailing 0 is silent unless nothing else was spoken, so 40 yields only TENS[4].
        if (whole.charAt(0) != '0') {
          prompts.add(Constants.NUMBERS[whole.charAt(0)-'0']);
        } else if (empty) {
          // if string is entirely 0, we'll have one left to handle
          prompts.add(Constants.NUMBERS[0]);
        }
      }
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
