/*
 * Speaks a time as a GEN_HOUR prompt followed by a GEN_MIN prompt even at zero minutes, with a
 * time-of-day word appended in colloquial mode.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class HR24With0MinTimeGenerator extends TimeGenerator {
	protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(hour, minutes, colloquial);
		if (p != null)
			return p;
		
		Playable csuffix = null;
		if (colloquial) {
			// Bands are 22–3 AT_NIGHT, 4–11 IN_MORNING, 12–17 IN_AFTERNOON and 18–21 IN_EVENING,
			// chosen before the hour is folded below 12.
			if ((hour >= 22 && hour < 24) || (hour >= 0 && hour < 4)) {
				csuffix = AT_NIGHT;
			} else if (hour >= 4 && hour < 12) {
				csuffix = IN_MORNING;
			} else if (hour >= 12 && hour < 18) {
				csuffix = IN_AFTERNOON;
			} else {
				csuffix = IN_EVENING;
			}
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
		// Unlike the hour selection above, GEN_MIN[0] is still added, so 9:00 gives GEN_HOUR[9]
		// then GEN_MIN[0].
		prompts.add(GEN_MIN[minutes]);
		if (colloquial) {
			prompts.add(csuffix);
		}
		return prompts;
	}
}
