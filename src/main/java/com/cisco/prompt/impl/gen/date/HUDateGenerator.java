/*
 * Builds date prompts in year, month, day order and reads years from 1000 to 1999 as a thousand
 * word followed by the remainder. The year method stops early only when the superclass returns the
 * shared empty prompt. The two date methods stop on any non-null superclass result.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

public class HUDateGenerator extends DateGenerator {

    protected Playable getPlayable(int year, Locale locale,
            boolean mustBePlayed) {
        Playable pl = super.getPlayable(year, locale, mustBePlayed);
        // Any other non-null superclass result is discarded, and the year is built here instead.
        if ((pl != null) && (pl == EmptyPrompt.prompt)) {
            return pl;
        }

        ConcatenatedPrompt cp = new ConcatenatedPrompt();

        // 1956 plays THOUSAND then 956, 1000 plays THOUSAND then 0, and 2024 is played as one
        // number.
        if ((year >= 1000) && (year < 2000)) {
            cp.add(com.cisco.prompt.impl.gen.Constants.THOUSAND);
            cp.add(new GeneratedNumber(year % 1000));
        } else {
            cp.add(new GeneratedNumber(year));
        }
        return cp;
    }

    protected Playable getPlayable(int year, int month, int day, Locale locale,
            boolean mustBePlayed) throws InvalidPromptArgumentException {
        Playable pl = super.getPlayable(year, month, day, locale, mustBePlayed);
        if (pl != null) {
            return pl;
        }

        ConcatenatedPrompt cp = new ConcatenatedPrompt();
        // The year comes first, and the day follows the month.
        cp.add(getPlayable(year, locale, mustBePlayed));
        cp.add(MONTHS[month]);
        cp.add(DAYS[day]);
        return cp;
    }

    protected Playable getPlayable(int year, int month, Locale locale,
            boolean mustBePlayed) throws InvalidPromptArgumentException {
        Playable pl = super.getPlayable(year, month, locale, mustBePlayed);
        if (pl != null) {
            return pl;
        }

        ConcatenatedPrompt cp = new ConcatenatedPrompt();
        cp.add(getPlayable(year, locale, mustBePlayed));
        cp.add(MONTHS[month]);
        return cp;
    }
}
