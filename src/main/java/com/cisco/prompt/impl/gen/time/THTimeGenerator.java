/*
 * Speaks a time as the 24-hour number and OCLOCK, then the minute number and MINUTES when minutes
 * are nonzero; the colloquial flag only reaches the range check.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class THTimeGenerator extends TimeGenerator {
	protected Playable getPlayable(int hour, int minutes, boolean colloquial) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(hour, minutes, colloquial);
		if (p != null)
			return p;
		
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(new GeneratedNumber(hour));
		prompts.add(OCLOCK);
		// 13:00 gives 13, OCLOCK with no minute part.
		if (minutes != 0) {
			prompts.add(new GeneratedNumber(minutes));
			prompts.add(MINUTES);
		}
		return prompts;
	}
}
