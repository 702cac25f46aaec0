/*
 * Builds Turkish dates numerically as day, month, year, speaking a zero before any day or month
 * below 10 so both read as two digits. The composite overloads return any non-null base-class
 * result. The year overload passes through only EmptyPrompt.prompt and otherwise plays the year as
 * one generated number, and the composite overloads append the year through it.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

/**
 * DateGenerator implementation for Turkish (tr)
 */
public class TRDateGenerator extends DateGenerator {

	@Override
	protected Playable getPlayable(int year, Locale locale, boolean flag) {
		Playable p = super.getPlayable(year, locale, flag);
		if (p != null && p == EmptyPrompt.prompt) {
			return p;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		
		// Year
		//
		// i.e. 1965
		prompts.add(new GeneratedNumber(year));
		return prompts;
	}

	@Override
	protected Playable getPlayable(int year, int month, int day, Locale locale, boolean flag) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(year, month, day, locale, flag);
		if (p != null) {
			return p;
		}
		// Example: day 3, month 2, year 1965 yields ZERO, 3, ZERO, 2, then the year prompt for
		// 1965. Day 12 gets no leading zero.
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		
		// Day
		//
		// i.e. 03
		if (day < 10) {
			// e.g. zero
			prompts.add(com.cisco.prompt.impl.gen.Constants.ZERO);
		}
		prompts.add(new GeneratedNumber(day));
		
		// Month
		//
		// i.e. 02
		if (month < 10) {
			// e.g. zero
			prompts.add(com.cisco.prompt.impl.gen.Constants.ZERO);
		}
		prompts.add(new GeneratedNumber(month));

		// Year
		//
		// i.e. 1965
		prompts.add(getPlayable(year, locale, flag));
		return prompts;
	}

	@Override
	protected Playable getPlayable(int year, int month, Locale locale, boolean flag) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(year, month, locale, flag);
		if (p != null) {
			return p;
		}
		// Same two-digit rule as the full date: month 2 gets ZERO before 2, while month 11 is
		// spoken alone.
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		
		// Month
		//
		// i.e. 02
		if (month < 10) {
			// e.g. zero
			prompts.add(com.cisco.prompt.impl.gen.Constants.ZERO);
		}
		prompts.add(new GeneratedNumber(month));

		// Year
		//
		// i.e. 1965
		prompts.add(getPlayable(year, locale, flag));
		return prompts;
	}
}
