/*
 * Builds date prompts in day, month, year order, with connector prompts between the parts and a
 * separate year connector for years before 2000. Each override first asks the superclass and
 * returns its result when that is non-null. Otherwise it assembles a ConcatenatedPrompt, and both
 * date forms finish by calling this class's own year method.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Calendar;
import java.util.Locale;

public class ESDateGenerator extends DateGenerator {

    protected Playable getPlayable(int year, Locale locale,
            boolean mustBePlayed) {
        Playable pl = super.getPlayable(year, locale, mustBePlayed);
        if (pl != null) {
            return pl;
        }

        // The year is one spoken number wrapped in a ConcatenatedPrompt; for example, 2024 becomes
        // a single GeneratedNumber.
        ConcatenatedPrompt cp = new ConcatenatedPrompt();
        cp.add(new GeneratedNumber(year));
        return cp;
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

        // With mustBePlayed set, the year connector is skipped when year equals the current year
        // of a default-time-zone Calendar, but the year prompt is still appended below. Without
        // mustBePlayed, the connector is always added. Years under 2000, such as 1999, take
        // OF_YEAR_BEFORE_2000, while 2000 and later take OF_YEAR.
        if (mustBePlayed) {
            Calendar c = Calendar.getInstance(locale);
            if (c.get(Calendar.YEAR) != year) {
                if (year < 2000) {
                    cp.add(OF_YEAR_BEFORE_2000);
                } else {
                    cp.add(OF_YEAR);
                }
            }
        } else {
            if (year < 2000) {
                cp.add(OF_YEAR_BEFORE_2000);
            } else {
                cp.add(OF_YEAR);
            }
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

        // The same connector rule as in the day-month-year form applies here, placed after the
        // month alone.
        if (mustBePlayed) {
            Calendar c = Calendar.getInstance(locale);
            if (c.get(Calendar.YEAR) != year) {
                if (year < 2000) {
                    cp.add(OF_YEAR_BEFORE_2000);
                } else {
                    cp.add(OF_YEAR);
                }
            }
        } else {
            if (year < 2000) {
                cp.add(OF_YEAR_BEFORE_2000);
            } else {
                cp.add(OF_YEAR);
            }
        }

        cp.add(getPlayable(year, locale, mustBePlayed));
        return cp;
    }
}
