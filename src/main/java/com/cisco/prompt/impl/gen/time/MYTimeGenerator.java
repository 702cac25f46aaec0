/*
 * Speaks a time on a 12-hour clock as OCLOCK, the hour number, the minute number and MINUTE,
 * followed by MORNING or NIGHT; the colloquial flag is only passed to the range check.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class MYTimeGenerator extends TimeGenerator {
	protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(hour, minutes, colloquial);
		if (p != null)
			return p;
		
		Playable suffix = MORNING;
		// Hours 12–23 take NIGHT and 0–11 take MORNING, with 0 said as 12, so 0:05 gives OCLOCK,
		// 12, 5, MINUTE, MORNING.
		if (hour == 12) {
			suffix = NIGHT;
		} else if (hour > 12) {
			suffix = NIGHT;
			hour -= 12;
		} else if (hour == 0) {
			hour = 12;
		}
		
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(OCLOCK);
		prompts.add(new GeneratedNumber(hour));
		prompts.add(new GeneratedNumber(minutes));
		prompts.add(MINUTE);
		prompts.add(suffix);
		
		return prompts;
	}
}
