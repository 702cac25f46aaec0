/*
 * Speaks a time as an hour number with HOUR or HOURS and, for nonzero minutes, AND, the minute
 * number and MINUTES. In colloquial mode a day-part prompt is placed in front, and 12:00 and 0:00
 * become NOON and MIDNIGHT.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class PTTimeGenerator extends TimeGenerator {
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
			// IN_EVENING.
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
		if (hour == 12 && minutes == 0) {
			return NOON;
		}
		if ((hour == 0 || hour == 24) && minutes == 0) {
			return MIDNIGHT;
		}
		// Hours ending in 1 or 2, other than 11 (that is 1, 2, 12, 21 and 22), pass 2 as the
		// second GeneratedNumber argument; all other hours pass 1.
		if (hour != 11 && (hour % 10 == 1 || hour % 10 == 2)) {
			prompts.add(new GeneratedNumber(hour, 2));
		} else {
			prompts.add(new GeneratedNumber(hour, 1));
		}
		// After colloquial folding, 13:00 becomes hour 1 and takes HOUR, while hour 0 takes HOURS.
		if (hour == 1) {
			prompts.add(HOUR);
		} else {
			prompts.add(HOURS);
		}
		if (minutes != 0) {
			prompts.add(AND);
			prompts.add(new GeneratedNumber(minutes));
			prompts.add(MINUTES);
		}
		
		return prompts;
	}
}
