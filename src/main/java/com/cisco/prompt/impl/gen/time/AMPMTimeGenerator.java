/*
 * Speaks a time on a twelve-hour clock with an AM/PM suffix, or a part-of-day suffix in colloquial
 * mode. The parent's getPlayable runs first, and a non-null result from it is returned as is.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class AMPMTimeGenerator extends TimeGenerator {
  protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
    Playable p = super.getPlayable(hour, minutes, colloquial);
    if (p != null) {
      return p;
    }
    boolean am = true;
    Playable suffix = AM;
    Playable csuffix = null;
    if (colloquial) {
      // Part of day comes from the 24-hour value before folding: 22-3 night, 4-11 morning, 12-17
      // afternoon, else evening.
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
    }
    // 12 stays 12 with PM, 13-23 drop by 12 with PM, and 0 becomes 12 with AM; e.g. 15:30 plays
    // GEN_HOUR[3], AND, 30, PM.
    if (hour == 12 ) {
      am = false;
      suffix = PM;
    }
    else if (hour > 12) {
      am = false;
      suffix = PM;
      hour = hour - 12;
    }
    else if (hour == 0 ) {
      hour = 12;
    }
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    prompts.add(GEN_HOUR[hour]);
    if (minutes != 0) {
      prompts.add(AND);
      prompts.add(new GeneratedNumber(minutes));
    }
    // Colloquial mode replaces the AM/PM suffix rather than adding to it.
    prompts.add(colloquial ? csuffix : suffix);
    return prompts;
  }
}
