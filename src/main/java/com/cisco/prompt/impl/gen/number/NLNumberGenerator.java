package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;

/**
Generates Dutch cardinal numbers being a sequence of digit prompt terms.
**/
public class NLNumberGenerator extends NumberGenerator {


  private static final int    NUM_THOUSAND = 1000;
  private static final int    NUM_HUNDRED  = 100;
  private static final int    NUM_MILLION  = NUM_THOUSAND*NUM_THOUSAND;
  private static final int    NUM_BILLION  = NUM_MILLION*NUM_THOUSAND;
  /**
   * The cast keeps 10^12 from overflowing int.
   */
  private static final long   NUM_TRILLION = NUM_BILLION*(long)NUM_THOUSAND;

  /**
   * Neuter "one" is spoken before hundred and thousand in place of NUMBERS[1].
   */
  private static final Playable ALT_1 = new SystemPrompt(
    "gen\\number\\1_n",
    "Dutch 1 (neuter) used in hundreds and thousands");

  public NLNumberGenerator() {
    super();
  }


  /** Get a playable prompt from a long.
  @param num the long number.
  @param full whether the full representation or one digit at a time.
  @param gender gender of cardinal number.
  @param type type of destination audio prompt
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
      // Set once any larger group has been spoken, so the AND prompt is placed before the final
      // 1..99.
      boolean leadingUnits = false;
      if (i>1000) {
        // number is invalid for Dutch
        throw new NumberFormatException("invalid number: " + original);
      }
      if (i>0) {
        prompts.add(getPlayable(i, full, gender, type));
        // Singular and plural unit words are picked by whether the count is exactly 1.
        if( i == 1L ){
       	    prompts.add(Constants.TRILLION);
        }else{
       	    prompts.add(Constants.TRILLIONS);
        }
        leadingUnits = true;
        num = num%NUM_TRILLION;
        if (num==0) {
          return prompts;
        }
      }
      // get billions
      i = num/NUM_BILLION;
      if (i>0) {
        prompts.add(getPlayable(i, full, gender, type));
        if( i == 1L ){
       	    prompts.add(Constants.BILLION);
        }else{
       	    prompts.add(Constants.BILLIONS);
        }
        leadingUnits = true;
        num = num%NUM_BILLION;
        if (num==0) {
          return prompts;
        }
      }
      // get millions
      i = num/NUM_MILLION;
      if (i>0) {
        prompts.add(getPlayable(i, full, gender, type));
        if( i == 1L ){
       	    prompts.add(Constants.MILLION);
        }else{
       	    prompts.add(Constants.MILLIONS);
        }
        leadingUnits = true;
        num = num%NUM_MILLION;
        if (num==0) {
          return prompts;
        }
      }
      // get thousands
      i = num/NUM_THOUSAND;
      if (i>0) {
        if( i == 1L ){
       	    prompts.add(ALT_1);
        }else{
            prompts.add(getPlayable(i, full, gender, type));
        }
        leadingUnits = true;
        prompts.add(Constants.THOUSAND);
        // Unlike the larger units, no early return occurs here; num of 0 skips hundreds and the
        // rest naturally.
        num = num%NUM_THOUSAND;
      }
      // get hundreds
      i = num/NUM_HUNDRED;
      if (i>0) {
        // The remainder is taken before adding prompts, so the later num==0 check applies to the
        // value below 100.
        num = num%NUM_HUNDRED;
        if( i == 1L ){
      	    prompts.add(ALT_1);
        }else{
            prompts.add(getPlayable(i, full, gender, type));
        }
        leadingUnits = true;
        prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
        if (num==0) {
          return prompts;
        }
      }
      // get the rest
      if (num>0) {
        // For example, 1005 yields ALT_1, THOUSAND, AND, 5.
        if (leadingUnits) {
          prompts.add(Constants.AND);
        }
        prompts.add(Constants.NUMBERS[(int)num]);
      }
      return prompts;
    } else {
      // otherwise simply iterate through the digits as a string
      if (num==0) {
        // Digit-by-digit reading uses OH for zero, both alone and within the string.
        return com.cisco.prompt.impl.gen.Constants.OH;
      }
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      if (num<0) {
        prompts.add(Constants.NEGATIVE);
        num = Math.abs(num);
      }
      char[] cnum = String.valueOf(num).toCharArray();
      for (int i=0; i<cnum.length; i++) {
        char c = cnum[i];
        prompts.add(c=='0' ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c-'0']);
      }
      return prompts;
    }
  }

  /** Get a playable prompt from a String.
  @param snum the number as a string.
  @param full whether the full representation or one digit at a time.
  @param gender gender of cardinal number.
  @param type type of destination audio prompt
  @return a playable object for the number argument.
  **/
  protected Playable getPlayable(String snum, boolean full, int gender, int type)
                     throws InvalidPromptArgumentException {
    Playable p = super.getPlayable(snum, full, gender, type);
    if (p!=null) {
      return p;
    }
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    String s = NumberFormat.expand(snum);
    char[] cnum = s.toCharArray();

    int i = 0;
    // Assumes the expanded string is non-empty.
    if (cnum[0]=='-') {
      // handle prefix negative sign
      prompts.add(Constants.NEGATIVE);
      i++;
    }

    if (full) {
      int j = s.indexOf('.'); // decimal marker
      boolean decimal;        // true if number is decimal
      String whole;           // whole part of number excluding decimal place and following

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

      // At most 15 digits fit within the long overload's 1000-trillion cap.
      if (whole.length() > 15) {
        // next bigger number is invalid for Dutch
        throw new NumberFormatException("invalid number: " + snum);
      } else {
        // A whole part that is empty, such as in ".5", makes this parse throw
        // NumberFormatException.
        Long lhs = new Long(whole);
        prompts.add(getPlayable(lhs.longValue(), full, gender, type));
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
        prompts.add(c=='0' ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c-'0']);
      }
    }
    return prompts;
  }

}
