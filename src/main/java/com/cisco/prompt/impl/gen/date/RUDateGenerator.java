/*
 * Builds Russian date prompts by concatenation. Each overload first returns any non-null result
 * from the base DateGenerator. Otherwise it lays out day, month and year in that order, and the
 * year is played as one generated number. The five-argument overload passes case 0 to the
 * six-argument one, so both full-date paths share one body.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

/**
 * Russian date generator
 *
 */
public class RUDateGenerator extends DateGenerator {

	protected Playable getPlayable(int year, Locale locale, boolean flag) {
		Playable p = super.getPlayable(year, locale, flag);
		if (p != null) {
			return p;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		prompts.add(new GeneratedNumber(year));
		return prompts;
	}
	
	protected Playable getPlayable(int year, int month, int day, Locale locale, boolean flag, int rCase) throws InvalidPromptArgumentException {	
		Playable p = super.getPlayable(year, month, day, locale, flag, rCase);
		if (p != null) {
			return p;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		// Only case 1 departs from the day-indexed entry. Day and month index DAYS and MONTHS
		// directly, so an out-of-range value throws ArrayIndexOutOfBoundsException.
		if (rCase == 0)
		{
        	prompts.add(Constants.DAYS[day]);
		}
        else if (rCase == 1)
        {
       		prompts.add(Constants.DAYS[16]);
		}
		else
		{
       		prompts.add(Constants.DAYS[day]);
        }

		prompts.add(Constants.MONTHS[month]);
		// Dispatches to the year overload, which again checks the base class before falling back
		// to a single generated number.
		prompts.add(getPlayable(year, locale, flag));
		return prompts;
	}
	
	protected Playable getPlayable(int year, int month, int day,
		Locale locale, boolean flag) throws InvalidPromptArgumentException {
			
		// Case 0 selects the day-indexed entry.
		return getPlayable(year, month, day, locale, flag, 0);
		 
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
