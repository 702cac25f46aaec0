package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class MYOrdinalGenerator extends OrdinalGenerator {

  /** Get a playable prompt for the specified ordinal number and gender.
  This method uses a sequence of existing terms for the ordinal
  representation.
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
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    int n = num/1000;
    if (n>0) {
      // From here on, n counts hundred-thousands: for example, 234567 gives n = 2.
      n /= 100;
      if (n>0) {
        if (n==1) {
          prompts.add(Constants.HUNDREDTH);
        } else {
          prompts.add(Constants.ORDINALS[n]);
          prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
        }
        // The thousands within the hundred-thousand, such as 34 for 234567, are spoken as a
        // cardinal before THOUSAND.
        n = (num/1000)%100;
        if (n>0) {
          prompts.add(new GeneratedNumber(n, gender));
        }
        prompts.add(Constants.THOUSAND);
      } else {
        // Thousands below 100 are recomputed, since n was divided by 100 above.
        n = num/1000;
        if (n==1) {
          prompts.add(Constants.THOUSANDTH);
        } else {
          prompts.add(Constants.ORDINALS[n]);
          prompts.add(Constants.THOUSAND);
        }
      }
      n = num%1000;
      if (n>0) {
        prompts.add(new GeneratedNumber(n, gender));
      }
      return prompts;
    }
    n = num/100;
    if (n>0) {
      if (n==1) {
        prompts.add(Constants.HUNDREDTH);
      } else {
        prompts.add(Constants.ORDINALS[n]);
        prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
      }
      n = num%100;
      if (n>0) {
        prompts.add(new GeneratedNumber(n, gender));
      }
      return prompts;
    }
    // Reached only when num < 100, so ORDINALS must cover 0..99; a negative num would fail on the
    // index.
    prompts.add(Constants.ORDINALS[num]);
    return prompts;
  }

}
