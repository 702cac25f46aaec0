/*
 * Speaks a time as a GEN_HOUR prompt followed by two-digit minutes, with a time-of-day word
 * appended when colloquial.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class PLTimeGenerator extends TimeGenerator {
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
			// Colloquial hours fold to 0–11 after the day part is chosen, so 15:40 gives
			// GEN_HOUR[3], 40, IN_AFTERNOON.
			if (hour >= 12) {
				hour -= 12;
			}
		}
		
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		if (hour == 24) {
			prompts.add(GEN_HOUR[0]);
		} else {
			prompts.add(GEN_HOUR[hour]);
		}
		// Minutes under 10 get a spoken leading zero, so 8:05 reads GEN_HOUR[8], 0, 5, and 8:00
		// reads GEN_HOUR[8], 0, 0.
		if (minutes < 10) {
			prompts.add(new GeneratedNumber(0L));
		}
		prompts.add(new GeneratedNumber(minutes));
		if (colloquial) {
			prompts.add(csuffix);
		}
		return prompts;
	}
}
