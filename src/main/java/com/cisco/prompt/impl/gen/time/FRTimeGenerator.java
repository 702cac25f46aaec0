/*
 * Speaks the hour and then the minutes; colloquial mode uses a twelve-hour hour with a part-of-day
 * suffix, and at hours 12 and 0 says noon or midnight instead.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class FRTimeGenerator extends TimeGenerator {
  protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
    Playable p = super.getPlayable(hour, minutes, colloquial);
    if (p != null) {
      return p;
    }
    Playable csuffix = null;
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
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
      // At 12 and 0, NOON or MIDNIGHT stands in for the suffix, which clearing colloquial drops;
      // e.g. 12:15 plays NOON then 15, since 12 folds to 0 and the hour is skipped.
      if (hour == 12) {
        prompts.add(NOON);
        colloquial = false;
      }
      else if (hour == 0) {
        prompts.add(MIDNIGHT);
        colloquial = false;
      }
      if (hour >= 12) {
        hour -= 12;
      }
      if (hour > 0) { // 0 is blank in French colloquial as with Midnight and Noon
        prompts.add(GEN_HOUR[hour]);
      }
    }
    else {
      // Without colloquial mode only hour 0 is replaced, by MIDNIGHT; 12-23 index GEN_HOUR
      // directly.
      if (hour == 0) {
        prompts.add(MIDNIGHT);
      }
      else {
        prompts.add(GEN_HOUR[hour]);
      }
    }
    if (minutes != 0) {
      // Minutes use the GeneratedNumber constructor with 2 as its second argument and are skipped
      // when zero.
      prompts.add(new GeneratedNumber(minutes, 2));
    }
    if (colloquial) {
      prompts.add(csuffix);
    }
    return prompts;
  }
}
