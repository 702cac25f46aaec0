/*
 * Speaks a time as the hour number, HOUR, the minute number when nonzero, and MINUTES, with a
 * time-of-day word appended in colloquial mode.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class RUTimeGenerator extends TimeGenerator {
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
			// The day part comes from the 24-hour value before folding, so colloquial 19:15 reads
			// 7, HOUR, 15, MINUTES, IN_EVENING.
			if (hour >= 12) {
				hour -= 12;
			}
		}
		
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		if (hour == 0 && minutes == 0) {
			prompts.add(new GeneratedNumber(0L));
		} else {
			prompts.add(new GeneratedNumber(hour));
		}
		// Each branch here appends the same HOUR prompt, so the hour value does not change the
		// word that follows the number.
		if (hour == 0 || (hour >= 5 && hour<= 20)) {
			prompts.add(HOUR);
		} else if (hour == 1 || hour == 21) {
			prompts.add(HOUR);
		} else {
			prompts.add(HOUR);
		}
		if (minutes != 0) {
			prompts.add(new GeneratedNumber(minutes));
		}
		// modmin is the last digit of minutes, so 23 gives 3. Every branch appends MINUTES, and it
		// is added even when minutes is 0 and no minute number was spoken.
		int modmin = (minutes % 10);
		if (modmin == 1) {
			prompts.add(MINUTES);
		} else if (modmin == 2 || modmin == 3 || modmin == 4) {
			prompts.add(MINUTES);
		} else {
			prompts.add(MINUTES);
		}
		
		if (colloquial) {
			prompts.add(csuffix);
		}
		return prompts;
	}
}
