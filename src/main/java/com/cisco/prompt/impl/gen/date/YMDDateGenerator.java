/*
 * Builds dates in year, month, day order, where the year is a generated number followed by the
 * YEAR prompt. The composite overloads return any non-null base-class result. The year overload
 * passes through only EmptyPrompt.prompt and otherwise builds the year itself. Month-year reuses
 * the same year part, then adds the month.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

/**
 * DateGenerator implementation for languages that use a (year, month, day) date order
 * (the year number is followed by the year prompt)
 * 
 * 
 */
public class YMDDateGenerator extends DateGenerator {
	
	protected Playable getPlayable(int year, Locale locale, boolean flag) {
		Playable p = super.getPlayable(year, locale, flag);
		if (p != null && p == EmptyPrompt.prompt) {
			return p;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(new GeneratedNumber(year));
		prompts.add(Constants.YEAR);
        return prompts;
	}
	
	protected Playable getPlayable(int year, int month, int day, Locale locale, boolean flag) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(year, month, day, locale, flag);
		if (p != null) {
			return p;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		// The year part comes first and already carries YEAR. MONTHS and DAYS are then indexed
		// directly by month and day, so out-of-range values throw ArrayIndexOutOfBoundsException.
		prompts.add(getPlayable(year, locale, flag));
		prompts.add(Constants.MONTHS[month]);
		prompts.add(Constants.DAYS[day]);
		return prompts;
	}

	protected Playable getPlayable(int year, int month, Locale locale, boolean flag) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(year, month, locale, flag);
		if (p != null) {
			return p;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(getPlayable(year, locale, flag));
		prompts.add(Constants.MONTHS[month]);
		return prompts;
	}

}
