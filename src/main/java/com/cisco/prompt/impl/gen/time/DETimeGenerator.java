/*
 * Speaks a time as the hour, OCLOCK and any minutes, with a part-of-day suffix in colloquial mode,
 * which also folds the hour to twelve.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class DETimeGenerator extends TimeGenerator {
  protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
    Playable p = super.getPlayable(hour, minutes, colloquial);
    if (p != null) {
      return p;
    }
    Playable csuffix = null;
    if (colloquial) {
      if (hour >= 22 && hour < 24 || hour >= 0 && hour < 4) {
        csuffix = AT_NIGHT;
      }
      else if (hour >= 4 && hour < 12) {
        csuffix = IN_MORNING;
      }
      else if (hour >= 12 && hour < 18) {
        csuffix = IN_AFTERNOON;
      }
      else {
        csuffix = IN_EVENING;
      }
      if (hour >= 12) {
        hour -= 12;
      }
    }
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    // 0:00 plays as 24; e.g. colloquial 12:00 folds to 0 and plays 24, OCLOCK, IN_AFTERNOON.
    if (hour == 0 && minutes == 0) {
      prompts.add(new GeneratedNumber(24L));
    }
    else {
      // The hour uses the two-argument GeneratedNumber constructor with 1, while minutes use the
      // one-argument form.
      prompts.add(new GeneratedNumber(hour, 1));
    }
    prompts.add(
        OCLOCK
        );
    // Zero minutes add nothing after OCLOCK.
    if (minutes != 0) {
      prompts.add(
          new GeneratedNumber(minutes)
          );
    }
    if (colloquial) {
      prompts.add(csuffix);
    }
    return prompts;
  }
}
