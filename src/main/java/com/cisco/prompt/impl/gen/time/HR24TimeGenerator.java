/*
 * Speaks a time as a GEN_HOUR prompt, then a GEN_MIN prompt when minutes are nonzero, and in
 * colloquial mode a trailing time-of-day word.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class HR24TimeGenerator extends TimeGenerator {
	protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
		// The base check throws for an hour outside 0–23 or minutes outside 0–59 and otherwise
		// returns null, so execution continues with valid values.
		Playable p = super.getPlayable(hour, minutes, colloquial);
		if (p != null)
			return p;
		
		Playable csuffix = null;
		if (colloquial) {
			if ((hour >= 22 && hour < 24) || (hour >= 0 && hour < 4)) {
				csuffix = AT_NIGHT;
			} else if (hour >= 4 && hour < 12) {
				csuffix = IN_MORNING;
			} else if (hour >= 12 && hour < 18) {
				csuffix = IN_AFTERNOON;
			} else {
				csuffix = IN_EVENING;
			}
			// Colloquial hours fold to 0–11, so 12:00 becomes hour 0 with minutes 0 and takes
			// GEN_HOUR[24] below, followed by IN_AFTERNOON.
			if (hour >= 12) {
				hour -= 12;
			}
		}
		
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		if (hour == 0 && minutes == 0) {
			prompts.add(GEN_HOUR[24]);
		} else {
			prompts.add(GEN_HOUR[hour]);
		}
		if (minutes != 0) {
			prompts.add(GEN_MIN[minutes]);
		}
		if (colloquial) {
			prompts.add(csuffix);
		}
		return prompts;
	}
}
