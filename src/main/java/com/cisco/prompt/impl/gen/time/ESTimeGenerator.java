/*
 * Speaks a time from the hour table, then HOUR or OCLOCK, then AND with the minutes and their
 * unit, and a part-of-day suffix in colloquial mode.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class ESTimeGenerator extends TimeGenerator {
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
    // Hour 0 uses GEN_HOUR[24], whether it came in as midnight or from colloquial folding of noon;
    // otherwise hours 13-23 index the table directly.
    if (hour == 0) {
      prompts.add(GEN_HOUR[24]);
    }
    else {
      prompts.add(GEN_HOUR[hour]);
    }
    // Only hour 1 takes HOUR; e.g. colloquial 13:01 folds to 1 and plays GEN_HOUR[1], HOUR, AND,
    // 1, MINUTE, IN_AFTERNOON.
    if (hour == 1) {
      prompts.add(HOUR);
    }
    else {
      prompts.add(OCLOCK);
    }
    if (minutes != 0) {
      prompts.add(AND);
      prompts.add(new GeneratedNumber(minutes, 1));
      if (minutes == 1) {
        prompts.add(MINUTE);
      }
      else {
        prompts.add(MINUTES);
      }
    }
    if (colloquial) {
      prompts.add(csuffix);
    }
    return prompts;
  }
}
