/*
 * Builds US English dates as month, day, year, splitting most years into a hundreds part and a
 * two-digit part. Every overload returns a non-null base-class result as is, and the composite
 * overloads reuse the year overload for their last part.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

/**
 * DateGenerator implementation for US-English default locale (us)
 * 
 * 
 */
public class USDateGenerator extends DateGenerator {

	protected Playable getPlayable(int year, Locale locale, boolean flag) {
		Playable p = super.getPlayable(year, locale, flag);
		if (p != null) {
			return p;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		int year_mod1000 = year % 1000;
		// Years whose last three digits are 0 to 19 are spoken as one number; for 2005 this
		// remainder is 5, so the whole year is one prompt. Other years split: 1965 gives 19 then
		// 65, 1900 gives 19 then HUNDRED, 1905 gives 19, 0, 5, and 2020 gives 20 then 20.
		if (year_mod1000 >= 0 && year_mod1000 < 20) { // from year 0 to year 19 in any mod-1000 thousand
			prompts.add(new GeneratedNumber(year));
		}
		else {
			int year_mod100 = year % 100;
			int year_hundreds = year / 100;
			prompts.add(new GeneratedNumber(year_hundreds));
			if (year_mod100 == 0) {
				prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
			}
			else if (year_mod100 < 10) {
				// e.g. zero five
				prompts.add(new GeneratedNumber(0L, false));
				// Both the zero and the digit are built with false as the second argument, unlike
				// the whole-number branches.
				prompts.add(new GeneratedNumber(year_mod100, false));
			}
			else {  // less than 100
				prompts.add(new GeneratedNumber(year_mod100));
			}
		}
        return prompts;
	}

	protected Playable getPlayable(int year, int month, int day, Locale locale, boolean flag) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(year, month, day, locale, flag);
		if (p != null) {
			return p;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		// MONTHS and DAYS are indexed directly, so an out-of-range month or day throws
		// ArrayIndexOutOfBoundsException.
		prompts.add(Constants.MONTHS[month]);
		prompts.add(Constants.DAYS[day]);
		prompts.add(getPlayable(year, locale, flag));
		return prompts;
	}

	protected Playable getPlayable(int year, int month, Locale locale, boolean flag)
		throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(year, month, locale, flag);
		if (p != null) {
			return p;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(Constants.MONTHS[month]);
		prompts.add(getPlayable(year, locale, flag));
		return prompts;
	}
}
