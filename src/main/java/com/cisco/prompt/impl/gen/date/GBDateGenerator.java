/*
 * Builds date prompts in day, month, year order and usually speaks a year as its hundreds followed
 * by its last two digits, so 1999 is played as 19 and 99. A non-null superclass result is returned
 * unchanged. No year connector is inserted, and mustBePlayed is only passed on to the superclass.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

public class GBDateGenerator extends DateGenerator {

    protected Playable getPlayable(int year, Locale locale,
            boolean mustBePlayed) {
        Playable pl = super.getPlayable(year, locale, mustBePlayed);
        if (pl != null) {
            return pl;
        }

        ConcatenatedPrompt cp = new ConcatenatedPrompt();
        // Years whose last three digits are 0 to 19 are read whole, such as 2005 or 2019. For 2020
        // the last three digits are 20, so it takes the split form and plays 20 and 20.
        int lastThreeDigits = year % 1000;

        if ((lastThreeDigits >= 0) && (lastThreeDigits < 20)) {
            cp.add(new GeneratedNumber(year));
        } else {
            int lastTwoDigits = year % 100;
            // In the split form, 1900 plays 19 then HUNDRED, 1905 plays 19, a zero number and 5,
            // and 1999 plays 19 and 99.
            int hundreds = year / 100;
            cp.add(new GeneratedNumber(hundreds));
            if (lastTwoDigits == 0) {
                cp.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
            } else if (lastTwoDigits < 10) {
                cp.add(new GeneratedNumber(0L,
                        false));
                cp
                        .add(new GeneratedNumber(
                                lastTwoDigits, false));
            } else {
                cp.add(new GeneratedNumber(
                        lastTwoDigits));
            }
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
        // Nothing here checks mustBePlayed, so the year always follows the month.
        cp.add(DAYS[day]);
        cp.add(OF_MONTH);
        cp.add(MONTHS[month]);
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
        cp.add(getPlayable(year, locale, mustBePlayed));
        return cp;
    }
}
