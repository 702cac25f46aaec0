/*
 * Builds date prompts in day, month, year order with no connector before the year, and splits
 * round years into a thousands part and a hundreds part. Every method returns a non-null
 * superclass result unchanged before building its own ConcatenatedPrompt.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

public class HEDateGenerator extends DateGenerator {

    protected Playable getPlayable(int year, Locale locale,
            boolean mustBePlayed) {
        Playable pl = super.getPlayable(year, locale, mustBePlayed);
        if (pl != null) {
            return pl;
        }

        ConcatenatedPrompt cp = new ConcatenatedPrompt();
        int hundrets = year % 1000;
        // Years above 1000 whose remainder mod 1000 is a multiple of 100 are split. 1900 plays
        // 1000 then 900, 2300 plays 2000 then 300, and 2000 plays 2000 alone because its remainder
        // is 0.
        if (((hundrets % 100) == 0) && (year > 1000)) {
            cp.add(new GeneratedNumber(year / 1000 * 1000));
            if (hundrets != 0) {
                cp.add(new GeneratedNumber(hundrets));
            }
        } else {
            // All other years, including 1000 itself and 1984, become one GeneratedNumber built
            // with the extra true and 2 arguments.
            cp.add(new GeneratedNumber(year, true,
                    2));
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
