/*
 * Speaks a time as a number for the hour, OCLOCK, and for nonzero minutes a number with MINUTES.
 * In colloquial mode a day-part prefix goes in front, or NOON or MIDNIGHT is returned alone for
 * 12:00 and 0:00.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class HUTimeGenerator extends TimeGenerator {
	protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(hour, minutes, colloquial);
		if (p != null)
			return p;
		
		Playable cprefix = null;
		if (colloquial) {
			if (hour == 12 && minutes == 0) {
				return NOON;
			}
			if ((hour == 0 || hour == 24) && minutes == 0) {
				return MIDNIGHT;
			}
			// Day parts are 0–8 IN_MORNING, 9–11 IN_FORENOON, 12–17 IN_AFTERNOON and 18–23
			// IN_EVENING; the hour is then folded to 0–11, so 15:20 reads IN_AFTERNOON, 3, OCLOCK,
			// 20, MINUTES.
			if (hour >= 0 && hour <= 8) {
				cprefix = IN_MORNING;
			} else if (hour >= 9 && hour < 12) {
				cprefix = IN_FORENOON;
			} else if (hour >= 12 && hour < 18) {
				cprefix = IN_AFTERNOON;
			} else {
				cprefix = IN_EVENING;
			}
			if (hour >= 12) {
				hour -= 12;
			}
		}
		
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		if (colloquial) {
			prompts.add(cprefix);
		}
		prompts.add(new GeneratedNumber(hour, 1));
		prompts.add(OCLOCK);
		if (minutes != 0) {
			prompts.add(new GeneratedNumber(minutes));
			prompts.add(MINUTES);
		}
		return prompts;
	}
}
