/*
 * Builds date prompts in day, month, year order with no connectors between the parts. Depending on
 * its last three digits, a year is read whole, as thousands joined by an and, or as hundreds plus
 * its last two digits. Each method returns a non-null superclass result unchanged before building
 * its own ConcatenatedPrompt.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

public class NODateGenerator extends DateGenerator {

    protected Playable getPlayable(int year, Locale locale,
            boolean mustBePlayed) {
        Playable pl = super.getPlayable(year, locale, mustBePlayed);
        if (pl != null) {
            return pl;
        }

        ConcatenatedPrompt cp = new ConcatenatedPrompt();
        // All digit groups are computed up front; for 1999, lastThreeDigits is 999, lastTwoDigits
        // is 99, hundreds is 19 and thousands is 1.
        int lastThreeDigits = year % 1000;
        int lastTwoDigits = year % 100;
        int hundreds = year / 100;
        int thousands = year / 1000;

        // A year with 20 to 99 in its last three digits plays thousands, "and", last two
        // digits, e.g. 2025 plays 2 and 25.
        if ((lastThreeDigits >= 20) && (lastThreeDigits < 100)) {
            cp.add(new GeneratedNumber(thousands));
            cp.add(com.cisco.prompt.impl.gen.number.Constants.AND);
            cp.add(new GeneratedNumber(lastTwoDigits));
        } else if ((lastThreeDigits >= 0) && (lastThreeDigits < 20)) {
            cp.add(new GeneratedNumber(year));
        } else {
            // Remaining years use hundreds: 1900 plays 19 and HUNDRED, 1905 plays 19, a zero
            // number and 5, and 1999 plays 19, AND and 99. 2150 also lands here and plays 21, AND
            // and 50.
            cp.add(new GeneratedNumber(hundreds));
            if (lastTwoDigits == 0) {
                cp.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
            } else if (lastTwoDigits < 10) {
                cp.add(new GeneratedNumber(0L, false));
                cp.add(new GeneratedNumber(lastTwoDigits, false));
            } else if (lastTwoDigits < 100) {
                cp.add(com.cisco.prompt.impl.gen.number.Constants.AND);
                cp.add(new GeneratedNumber(lastTwoDigits, false));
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
        // The day is followed directly by the month, with no OF_MONTH prompt between them.
        cp.add(DAYS[day]);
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
