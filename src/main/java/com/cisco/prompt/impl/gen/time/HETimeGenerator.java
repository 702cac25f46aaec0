/*
 * Speaks a time as a twelve-hour hour prompt, a minute phrase chosen by count, and a part-of-day
 * suffix, which is added whatever the colloquial flag. Hour prompts and most minute prompts are
 * built as SystemPrompts named by HE_PREFIX plus the number.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

public class HETimeGenerator extends TimeGenerator implements HEConstants {

  protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
    Playable p = super.getPlayable(hour, minutes, colloquial);
    if (p != null) {
      return p;
    }
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    // hours : 0..23 :
    String promptName;
    String promptDesc;
    int hh = 0;
    // 0 becomes 12, 13-23 drop by 12, and 1-12 stay; e.g. 15 plays the prompt named HE_PREFIX +
    // "3".
    if (hour == 0) {
      hh = 12;
    }
    else if (hour > 12) {
      hh = hour - 12;
    }
    else {
      hh = hour;
    }
    promptName = HE_PREFIX + hh;
    promptDesc = hh + "";

    prompts.add(new SystemPrompt(promptName, promptDesc));

    // minutes
    if (minutes != 0) {
      // 1 and 2 use fixed prompts from HEConstants, with 2 followed by MINUTES.
      if (minutes == 1) {
        prompts.add(ONE_MINUTE_A);

      }
      else if (minutes == 2) {
        prompts.add(TWO_REL_F_A);
        prompts.add(MINUTES);
      }
      else if (minutes >= 20 && minutes % 10 != 0) {

        // Counts such as 21-29 and 31-39 use one prompt named by the count, with no MINUTES after
        // it.
        promptName = HE_PREFIX + minutes;
        promptDesc = minutes + "";

        prompts.add(new SystemPrompt(promptName, promptDesc));
      }
      else {
        // Other counts, 3-19 and the round tens, use the count plus "_a" and then MINUTES; e.g. 30
        // plays HE_PREFIX + "30_a", then MINUTES.
        promptName = HE_PREFIX + minutes + "_a";
        promptDesc = minutes + " and";

        prompts.add(new SystemPrompt(promptName, promptDesc));
        prompts.add(MINUTES);
      }
    }
    // suffix
    Playable csuffix = null;
    // The suffix comes from the unfolded hour, and only hour 12 gets AT_NOON, so 12:xx differs
    // from 13-17.
    if (hour >= 22 && hour < 24 || hour >= 0 && hour < 4) {
      csuffix = AT_NIGHT;
    }
    else if (hour >= 4 && hour < 12) {
      csuffix = IN_MORNING;
    }
    else if (hour == 12) {
      csuffix = AT_NOON;
    }
    else if (hour > 12 && hour < 18) {
      csuffix = IN_AFTERNOON;
    }
    else {
      csuffix = IN_EVENING;
    }
    prompts.add(csuffix);
    return prompts;
  }
}
