/*
 * Builds Thai dates in day, month, year order, with every year preceded by the Buddhist era
 * prompt. The full-date and month-year overloads return any non-null base-class result. Otherwise
 * they append the year through the year overload.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

public class THDateGenerator extends DateGenerator {

	protected Playable getPlayable(int year, Locale locale, boolean flag) {
		Playable p = super.getPlayable(year, locale, flag);
		// For the year alone, only the shared EmptyPrompt.prompt from the base class is passed
		// through. Any other non-null base result is dropped and the year is built here.
		if (p != null && p == EmptyPrompt.prompt) {
			return p;
		}

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(Constants.BUDDHIST_ERA);
		// The index runs 0 to 10: 2545 selects TH_YEARS[5], while 2551 falls through to a
		// generated number.
		if (year >= 2540 && year <= 2550) {
			// Thai audio prompts exist for years 2540 to 2550 but audio prompts for years outside this range do not exist
			// e.g. 2 5 2 5
			prompts.add(Constants.TH_YEARS[year - 2540]);
		}
		else {
			prompts.add(new GeneratedNumber(year));
		}
		
        return prompts;
	}
	
	protected Playable getPlayable(int year, int month, int day, Locale locale, boolean flag) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(year, month, day, locale, flag);
		if (p != null) {
			return p;
		}
		
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(Constants.DAYS[day]);
		prompts.add(Constants.MONTHS[month]);
		prompts.add(getPlayable(year, locale, flag));
		return prompts;
	}

	protected Playable getPlayable(int year, int month, Locale locale, boolean flag) throws InvalidPromptArgumentException {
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
