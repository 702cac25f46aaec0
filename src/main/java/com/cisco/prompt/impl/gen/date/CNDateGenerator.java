/*
 * Speaks dates in year, month, day order, with the year followed by a YEAR marker. Each override
 * first asks the inherited generator and returns its result if non-null. Otherwise it builds the
 * prompt itself, and both the full date and month-year forms reuse the year override.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

public class CNDateGenerator extends DateGenerator {
  protected Playable getPlayable(int year, Locale locale, boolean relative)  {
    Playable p = super.getPlayable(year, locale, relative);
    if (p != null)
      return p;

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    // Multiples of 1000 use the one-argument number form, so 2000 takes that form; 2024 uses the
    // form given false.
    if (year % 1000 == 0)
      prompts.add(new GeneratedNumber(year));
    else
      prompts.add(new GeneratedNumber(year, false));
    prompts.add(Constants.YEAR);
    return prompts; 
  }

  protected Playable getPlayable(int year, int month, int day, Locale locale, boolean relative)
      throws InvalidPromptArgumentException {
    Playable p = super.getPlayable(year, month, day, locale, relative);
    if (p != null)
      return p;

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    // The relative flag reaches only the superclass calls here; this class's own ordering ignores
    // it.
    prompts.add(getPlayable(year, locale, relative));
    prompts.add(Constants.MONTHS[month]);
    // Day and month index the DAYS and MONTHS tables directly, so they must lie within those
    // tables' ranges.
    prompts.add(Constants.DAYS[day]);
    return prompts;
  }

  protected Playable getPlayable(int year, int month, Locale locale, boolean relative)
      throws InvalidPromptArgumentException {
    Playable p = super.getPlayable(year, month, locale, relative);
    if (p != null)
      return p;

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    prompts.add(getPlayable(year, locale, relative));
    prompts.add(Constants.MONTHS[month]);
    return prompts;
  }
}
