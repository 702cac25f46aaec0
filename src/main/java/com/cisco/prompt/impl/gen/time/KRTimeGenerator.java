/*
 * Speaks a time on a 12-hour clock as an AM or PM prefix, or a day-part prefix when colloquial,
 * then a GEN_HOUR prompt and a JP_MIN prompt; 0:00 and 12:00 return MIDNIGHT and NOON alone.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class KRTimeGenerator extends TimeGenerator {
	protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(hour, minutes, colloquial);
		if (p != null)
			return p;
		
		boolean am = true;
		Playable prefix = AM;
		Playable cprefix = null;
		if (colloquial) {
			// The day part is picked from the 24-hour value, before the hour is folded below.
			if ((hour >= 22 && hour < 24) || (hour >= 0 && hour < 4)) {
				cprefix = AT_NIGHT;
			} else if (hour >= 4 && hour < 12) {
				cprefix = IN_MORNING;
			} else if (hour >= 12 && hour < 18) {
				cprefix = IN_AFTERNOON;
			} else {
				cprefix = IN_EVENING;
			}
		}
		if (hour == 12) {
			am = false;
			prefix = PM;
		} else if (hour > 12) {
			am = false;
			prefix = PM;
			hour -= 12;
		} else if (hour == 0) {
			hour = 12;
		}
		
		// am is still true only when the input hour was 0, so 0:00 gives MIDNIGHT and 12:00 gives
		// NOON; minutes 0 at any other hour still add JP_MIN[0].
		if (hour == 12 && minutes == 0) {
			return am ? MIDNIGHT : NOON;
		}
		
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(colloquial ? cprefix : prefix);
		prompts.add(GEN_HOUR[hour]);
		prompts.add(JP_MIN[minutes]);
		
		return prompts;
	}
}
