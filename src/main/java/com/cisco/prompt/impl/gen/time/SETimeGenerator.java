/*
 * Speaks a time as OCLOCK followed by two-digit hour and minute numbers, each led by a spoken zero
 * when below 10, with a time-of-day word appended when colloquial.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class SETimeGenerator extends TimeGenerator {
	protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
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
			if (hour >= 12) {
				hour -= 12;
			}
		}
		
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(OCLOCK);
		// Midnight is said as 24, and colloquial folding also turns 12:00 into hour 0 here, so
		// that time reads OCLOCK, 24 as well.
		if (hour == 0 && minutes == 0) {
			prompts.add(new GeneratedNumber(24L));
		} else {
			if (hour < 10) {
				prompts.add(new GeneratedNumber(0L));
			}
			prompts.add(new GeneratedNumber(hour, 1));
		}
		if (minutes != 0) {
			// Minutes of 0 add nothing, while 9:05 reads OCLOCK, 0, 9, 0, 5.
			if (minutes < 10) {
				prompts.add(new GeneratedNumber(0L));
			}
			prompts.add(new GeneratedNumber(minutes));
		}
		if (colloquial) {
			prompts.add(csuffix);
		}
		return prompts;
	}
}
