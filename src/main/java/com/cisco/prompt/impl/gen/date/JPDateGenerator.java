/*
 * Builds date prompts in year, month, day order, marking the year number with a YEAR prompt. The
 * year method stops early only for the shared empty prompt from the superclass. getBasePlayable
 * gives callers the superclass year result without the YEAR suffix added here.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

public class JPDateGenerator extends DateGenerator {

    /**
     * Calls the superclass method directly and so bypasses this class's override. Callers receive
     * whatever the superclass builds for the year, which may be null.
     */
    protected Playable getBasePlayable(int year, Locale locale,
            boolean mustBePlayed) {
        return super.getPlayable(year, locale, mustBePlayed);
    }

    protected Playable getPlayable(int year, Locale locale,
            boolean mustBePlayed) {
        com.cisco.prompt.Playable pl = super.getPlayable(year, locale,
                mustBePlayed);

        // Other non-null superclass results are dropped; for example, 2024 becomes the number 2024
        // followed by YEAR.
        if ((pl != null) && (pl == EmptyPrompt.prompt)) {
            return pl;
        }

        ConcatenatedPrompt cp = new ConcatenatedPrompt();
        cp.add(new GeneratedNumber(year));
        cp.add(YEAR);

        return cp;
    }

    protected Playable getPlayable(int year, int month, int day, Locale locale,
            boolean mustBePlayed) throws InvalidPromptArgumentException {
        Playable pl = super.getPlayable(year, month, day, locale, mustBePlayed);
        if (pl != null) {
            return pl;
        }

        ConcatenatedPrompt cp = new ConcatenatedPrompt();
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
