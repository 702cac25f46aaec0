/*
 * Speaks a time on a 12-hour clock as HOUR (or a day-part prompt when colloquial), zero-padded
 * hour and minute numbers, and, outside colloquial mode, a trailing AM or PM.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class TRTimeGenerator extends TimeGenerator {
	protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(hour, minutes, colloquial);
		if (p != null)
			return p;
		
		boolean am = true;
		Playable suffix = AM;
		Playable cprefix = null;
		if (colloquial) {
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
		// Hours map to 1–12: 0 becomes 12 with AM, 12 keeps PM, and 13–23 drop by 12 with PM.
		if (hour == 12) {
			am = false;
			suffix = PM;
		} else if (hour > 12) {
			am = false;
			suffix = PM;
			hour -= 12;
		} else if (hour == 0) {
			hour = 12;
		}
		
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(colloquial ? cprefix : HOUR);
		// With this padding, 14:05 gives HOUR, ZERO, 2, ZERO, 5, PM, and 0:00 gives HOUR, 12,
		// GEN_MIN[0], AM.
		if (hour < 10) {
			prompts.add(com.cisco.prompt.impl.gen.Constants.ZERO);
		}
		prompts.add(new GeneratedNumber(hour));
		if (minutes == 0) {
			prompts.add(GEN_MIN[0]);
		} else {
			if (minutes < 10) {
				prompts.add(com.cisco.prompt.impl.gen.Constants.ZERO);
			}
			prompts.add(new GeneratedNumber(minutes));
		}
		if (!colloquial) {
			prompts.add(suffix);
		}
		return prompts;
	}
}
