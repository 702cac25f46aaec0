package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class NLOrdinalGenerator extends OrdinalGenerator {

  /** Create a playable prompt for the given ordinal number and gender.
  @param num the number to use
  @param gender prompt gender
  @return a playable object for the number argument.
  @throws InvalidPromptArgumentException for invalid numbers
  **/
  protected Playable getPlayable(int num, int gender) throws InvalidPromptArgumentException {
    Playable p = super.getPlayable(num, gender);
    if (p!=null) {
      return p;
    }
    // Values up to 100, including zero and negatives, index ORDINALS directly, so a negative num
    // would fail on the index.
    if (num<=100) {
      return Constants.ORDINALS[num];
    }
    int mod1000 = num%1000;
    if (mod1000==0) {
      // simplest case, just terminate thousand with ixth
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      // For example, 5000 becomes the cardinal 5 followed by THOUSANDTH.
      prompts.add(new GeneratedNumber(num/1000, gender));    // thousands
      prompts.add(Constants.THOUSANDTH);
      return prompts;
    }
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    if (num>1000) {
      // The exact multiple of 1000 is spoken as a cardinal, and num keeps only the last three
      // digits.
      int n = (num/1000)*1000;
      num -= n;    // reduce mod 1000
      prompts.add(new GeneratedNumber(n, gender));           // thousands
    }
    int mod100 = num%100;
    // A remainder of 0 mod 100 ends in HUNDREDTH, so 1300 becomes the cardinal 1000, the cardinal
    // 3, then HUNDREDTH.
    if (mod100==0) {
      prompts.add(new GeneratedNumber(num/100, gender));     // hundreds
      prompts.add(Constants.HUNDREDTH);
      return prompts;
    }
    if (num>100) {
      prompts.add(new GeneratedNumber((num/100)*100, gender));   // hundreds
      prompts.add(Constants.AND);
    }
    // mod100 is 1..99 here, and for num > 100 it is preceded by the hundreds cardinal and AND.
    prompts.add(Constants.ORDINALS[mod100]);
    return prompts;
  }

}
