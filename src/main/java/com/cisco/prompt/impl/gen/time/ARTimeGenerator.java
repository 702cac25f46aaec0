/*
 * Speaks a time from the hour and minute prompt tables, adding a part-of-day suffix only in
 * colloquial mode, which also folds the hour to twelve.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class ARTimeGenerator extends TimeGenerator {
  protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
    Playable p = super.getPlayable(hour, minutes, colloquial);
    if (p != null) {
      return p;
    }
    Playable csuffix = null;
    if (colloquial) {
      // Here hours 0-11 count as morning and only 22-23 as night.
      if (hour >= 22 && hour < 24) {
        csuffix = AT_NIGHT;
      }
      else if (hour >= 0 && hour < 12) {
        csuffix = IN_MORNING;
      }
      else if (hour >= 12 && hour < 18) {
        csuffix = IN_AFTERNOON;
      }
      else {
        csuffix = IN_EVENING;
      }
      // Only colloquial mode folds, so otherwise GEN_HOUR is indexed with 0-23.
      if (hour >= 12) {
        hour -= 12;
      }
    }
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    // An exact 0:00 uses GEN_HOUR[24]; colloquial 12:00 folds to 0 and takes it too, while 12:05
    // plays GEN_HOUR[0], AND and GEN_MIN[5].
    if (hour == 0 && minutes == 0) {
      prompts.add(GEN_HOUR[24]);
    }
    else {
      prompts.add(GEN_HOUR[hour]);
    }
    if (minutes != 0) {
      prompts.add(AND);
      prompts.add(GEN_MIN[minutes]);
    }
    if (colloquial) {
      prompts.add(csuffix);
    }
    return prompts;
  }
}
