/*
 * Speaks years, full dates and month-year values in a day, month, year order, deferring first to
 * the inherited generator. Every override returns the superclass result whenever it is non-null
 * and builds its own prompt only otherwise. In relative mode the year connector is left out for
 * the current calendar year, but the year number itself is still spoken.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Calendar;
import java.util.Locale;

public class ARDateGenerator extends DateGenerator {
  protected Playable getPlayable(int year, Locale locale, boolean relative)  {
    Playable p = super.getPlayable(year, locale, relative);
    if (p != null)
      return p;

    // The year is spoken as a plain generated number.
    return new GeneratedNumber(year);
  }

  protected Playable getPlayable(int year, int month, int day, Locale locale, boolean relative)
      throws InvalidPromptArgumentException {
    Playable p = super.getPlayable(year, month, day, locale, relative);
    if (p != null)
      return p;

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    // Day and month are used directly as indices into the DAYS and MONTHS tables, so the caller
    // must pass values within those tables' ranges.
    prompts. add(Constants.DAYS[day]);
    prompts.add(Constants.OF_MONTH);
    prompts.add(Constants.MONTHS[month]);
    // The current year comes from a Calendar for the given locale; relative mode omits OF_YEAR
    // only when it matches, while absolute mode always includes it.
    if (relative) {
      Calendar c = Calendar.getInstance(locale);
      if (c.get(Calendar.YEAR) != year)
        prompts.add(Constants.OF_YEAR);
    } else {
      prompts.add(Constants.OF_YEAR);
    }
    // The year goes through this class's year override, so the superclass still gets the first
    // chance to phrase it.
    prompts.add(getPlayable(year, locale, relative));
    return prompts;
  }

  protected Playable getPlayable(int year, int month, Locale locale, boolean relative)
      throws InvalidPromptArgumentException {
    Playable p = super.getPlayable(year, month, locale, relative);
    if (p != null)
      return p;

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    prompts.add(Constants.MONTHS[month]);
    if (relative) {
      Calendar c = Calendar.getInstance(locale);
      if (c.get(Calendar.YEAR) != year)
        prompts.add(Constants.OF_YEAR);
    } else {
      prompts.add(Constants.OF_YEAR);
    }
    prompts.add(getPlayable(year, locale, relative));
    return prompts;
  }
}
