/*
 * Builds date prompts in day, month, year order, with one year connector for every year and the
 * year spoken as a plain number. Each method returns a non-null superclass result unchanged and
 * only otherwise assembles its own prompt.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Calendar;
import java.util.Locale;

/**
 * Generates prompts for Europe date format
 */
public class EURDateGenerator extends DateGenerator {

    protected Playable getPlayable(int year, Locale locale,
            boolean mustBePlayed) {
        Playable pl = super.getPlayable(year, locale, mustBePlayed);
        if (pl != null) {
            return pl;
        }

        // Unlike in the date forms, the year is returned as a bare GeneratedNumber rather than
        // wrapped in a ConcatenatedPrompt.
        return new GeneratedNumber(year);
    }

    protected Playable getPlayable(int year, int month, int day, Locale locale,
            boolean mustBePlayed) throws InvalidPromptArgumentException {
        Playable pl = super.getPlayable(year, month, day, locale, mustBePlayed);
        if (pl != null) {
            return pl;
        }

        ConcatenatedPrompt cp = new ConcatenatedPrompt();

        cp.add(DAYS[day]);
        cp.add(OF_MONTH);
        cp.add(MONTHS[month]);

        // OF_YEAR is left out only when mustBePlayed is set and year equals the current year of a
        // default-time-zone Calendar. The year number itself is appended in every case, so a
        // current year with mustBePlayed true plays the month followed directly by the year.
        if (mustBePlayed) {
            Calendar c = Calendar.getInstance(locale);
            if (c.get(Calendar.YEAR) != year) {
                cp.add(OF_YEAR);
            }
        } else {
            cp.add(OF_YEAR);
        }

        cp.add(getPlayable(year, locale, mustBePlayed));
        return cp;
    }

    protected Playable getPlayable(int year, int month, Locale locale,
            boolean mustBePlayed) throws InvalidPromptArgumentException {
        Playable pl = super.getPlayable(year, month, locale, mustBePlayed);
        if (pl != null) {
            return pl;
        }

        ConcatenatedPrompt cp = new ConcatenatedPrompt();
        cp.add(MONTHS[month]);

        if (mustBePlayed) {
            Calendar c = Calendar.getInstance(locale);
            if (c.get(Calendar.YEAR) != year) {
                cp.add(OF_YEAR);
            }
        } else {
            cp.add(OF_YEAR);
        }

        cp.add(getPlayable(year, locale, mustBePlayed));
        return cp;
    }
}
