package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class KROrdinalGenerator extends OrdinalGenerator {

  /** Get a playable prompt for the specified ordinal number and gender.
  Numbers outside 1..100 are spoken as the cardinal number followed by
  the ordinal marker.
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
    // The ORDINALS table must hold entries up to index 100.
    if (num>=1 && num<=100) {
      return Constants.ORDINALS[num];
    } else {
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      // For example, 101 becomes the cardinal for 101 followed by the ORD marker; zero and
      // negatives also take this path.
      prompts.add(new GeneratedNumber(num, gender));
      prompts.add(Constants.ORD);
      return prompts;
    }
  }

}
