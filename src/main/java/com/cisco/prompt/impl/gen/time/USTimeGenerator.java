package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * US English time: the hour on the 12-hour clock, then "o'clock" for a whole
 * hour, "oh" and the minutes below ten, or the minutes, then AM or PM, e.g.
 * 9:05 PM is "nine oh five PM". Colloquially the part of the day replaces AM
 * or PM, and a whole noon or midnight is said by its name.
 */
public class USTimeGenerator extends TimeGenerator {
  protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
    // A non-null result from the base class is returned as is. The US wording is built only when
    // the base class gives null.
    Playable p = super.getPlayable(hour, minutes, colloquial);
    if (p != null) {
      return p;
    }
    // Noon and midnight are named only at exactly :00. 12:30 colloquially still reads "twelve
    // thirty in the afternoon".
    if (colloquial && minutes == 0 && (hour == 0 || hour == 12)) {
      return hour == 0 ? MIDNIGHT : NOON;
    }
    Playable suffix;
    if (colloquial) {
      // && binds tighter than ||. Night is 22:00-03:59, morning 04:00-11:59, afternoon
      // 12:00-17:59, and evening 18:00-21:59.
      if (hour >= 22 && hour < 24 || hour >= 0 && hour < 4) {
        suffix = AT_NIGHT;
      }
      else if (hour >= 4 && hour < 12) {
        suffix = IN_MORNING;
      }
      else if (hour >= 12 && hour < 18) {
        suffix = IN_AFTERNOON;
      }
      else {
        suffix = IN_EVENING;
      }
    }
    else {
      suffix = hour < 12 ? AM : PM;
    }
    // 0 is 12 AM and 13-23 are 1-11 PM.
    if (hour == 0) {
      hour = 12;
    }
    else if (hour > 12) {
      hour -= 12;
    }
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    prompts.add(new GeneratedNumber(hour));
    if (minutes == 0) {
      prompts.add(OCLOCK);
    }
    else {
      // Minutes 1-9 get "oh", so 9:05 is "nine oh five" rather than "nine five".
      if (minutes < 10) {
        prompts.add(OH);
      }
      prompts.add(new GeneratedNumber(minutes));
    }
    prompts.add(suffix);
    return prompts;
  }
}
