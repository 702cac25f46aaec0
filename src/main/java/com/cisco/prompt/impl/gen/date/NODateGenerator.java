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
        // tmp is the last three digits, tmp1 the last two, tmp2 the hundreds, tmp3 the thousands.
        int tmp = year % 1000;
        int tmp1 = year % 100;
        int tmp2 = year / 100;
        int tmp3 = year / 1000;

        // A year with 20 to 99 in its last three digits plays thousands, "and", last two
        // digits, e.g. 2025 plays 2 and 25.
        if ((tmp >= 20) && (tmp < 100)) {
            cp.add(new GeneratedNumber(tmp3));
            cp.add(com.cisco.prompt.impl.gen.number.Constants.AND);
            cp.add(new GeneratedNumber(tmp1));
        } else if ((tmp >= 0) && (tmp < 20)) {
            cp.add(new GeneratedNumber(year));
        } else {
            cp.add(new GeneratedNumber(tmp2));
            // An exact century plays the hundreds then "hundred", e.g. 1900 plays 19 hundred.
            if (tmp1 == 0) {
                cp.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
            } else if (tmp1 < 10) {
                cp.add(new GeneratedNumber(0L, false));
                cp.add(new GeneratedNumber(tmp1, false));
            } else if (tmp1 < 100) {
                cp.add(com.cisco.prompt.impl.gen.number.Constants.AND);
                cp.add(new GeneratedNumber(tmp1, false));
            } else {
                cp.add(new GeneratedNumber(
                        tmp1));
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
        // No of-month connector is inserted, unlike several other locales.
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
