/*
 * Speaks a time as a period prefix, a twelve-hour hour, OCLOCK and the minutes, ignoring the
 * colloquial flag once the parent declines.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class CNTimeGenerator extends TimeGenerator {
  protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
    Playable p = super.getPlayable(hour, minutes, colloquial);
    if (p != null) {
      return p;
    }
    boolean am = true;
    Playable prefix = AM;
    // 12 gives NOON, 13-23 give PM with the hour less 12, 0 gives MIDNIGHT with hour 12, and 1-11
    // stay AM; e.g. 14:05 plays PM, GEN_HOUR[2], OCLOCK, GEN_MIN[5], MINUTE.
    if (hour == 12 ) {
      am = false;
      prefix = NOON;
    }
    else if (hour > 12) {
      am = false;
      prefix = PM;
      hour = hour - 12;
    }
    else if (hour == 0 ) {
      prefix = MIDNIGHT;
      hour = 12;
    }
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    prompts.add(prefix);
    prompts.add(GEN_HOUR[hour]);
    prompts.add(OCLOCK);
    if (minutes != 0) {
      prompts.add(GEN_MIN[minutes]);
      prompts.add(MINUTE);
    }
    else {
      // On the hour, GEN_MIN[0] ends the phrase with no MINUTE prompt.
      prompts.add(GEN_MIN[0]);
    }
    return prompts;
  }
}
