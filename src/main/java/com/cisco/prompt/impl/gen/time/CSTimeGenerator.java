/*
 * Speaks a time as a count of hours and a count of minutes, each followed by a unit word whose
 * form depends on the count, plus a part-of-day suffix in colloquial mode. Minutes are spoken even
 * when zero.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class CSTimeGenerator extends TimeGenerator {
  protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
    Playable p = super.getPlayable(hour, minutes, colloquial);
    if (p != null) {
      return p;
    }
    Playable csuffix = null;
    if (colloquial) {
      // Part of day comes from the 24-hour value before colloquial folding turns 12-23 into 0-11.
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
    // An hour of 24 is spoken as 0.
    if (hour == 24) {
      hour = 0;
    }
    // Two uses the TWO prompt instead of a generated number; minutes get the same treatment below.
    if (hour == 2) {
      prompts.add(com.cisco.prompt.impl.gen.Constants.TWO);
    }
    else {
      prompts.add(new GeneratedNumber(hour));
    }
    // Unit by count: 1 takes HOUR, 2-4 take HOURS2, and 0 or 5 and up take HOURS; e.g. 3:01 plays
    // 3, HOURS2, 1, MINUTE.
    if (hour == 1) {
      prompts.add(HOUR);
    }
    else if (hour > 1 && hour < 5) {
      prompts.add(HOURS2);
    }
    else {
      prompts.add(HOURS);
    }
    if (minutes == 2) {
      prompts.add(com.cisco.prompt.impl.gen.Constants.TWO);
    }
    else {
      prompts.add(new GeneratedNumber(minutes));
    }
    if (minutes == 1) {
      prompts.add(MINUTE);
    }
    else if (minutes > 1 && minutes < 5) {
      prompts.add(MINUTES2);
    }
    else {
      prompts.add(MINUTES);
    }
    if (colloquial) {
      prompts.add(csuffix);
    }
    return prompts;
  }
}
