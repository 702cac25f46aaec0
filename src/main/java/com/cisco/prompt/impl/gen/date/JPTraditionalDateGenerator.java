/*
 * Speaks a year as an era prompt plus the year within that era, using the REIGNS ranges and the
 * ERAS prompts indexed in step with them. Day and month handling comes from the superclass.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.Playable;

import java.util.Calendar;
import java.util.Locale;

public class JPTraditionalDateGenerator extends YMDDateGenerator {

    protected Playable getPlayable(int year, Locale locale,
            boolean mustBePlayed) {
        Playable pl = super.getPlayable(year, locale, mustBePlayed);

        Calendar c = Calendar.getInstance(locale);
        int currentYr = c.get(Calendar.YEAR);

        if ((pl != null) && (pl == EmptyPrompt.prompt)) {
            return pl;
        }

        // Years before 1868 or after the current year in the default time zone keep the superclass
        // result.
        if ((year < 1868) || (year > currentYr)) {
            return pl;
        }

        // The first REIGNS row whose inclusive range holds the year wins. Its start year counts as
        // year 1, since year - (start - 1) is 1 when year equals start. A year that no row matches
        // plays the empty prompt.
        for (int ii = 0; ii < Constants.REIGNS.length; ii++) {
            int start = Constants.REIGNS[ii][0];
            int end = Constants.REIGNS[ii][1];
            if ((year < start) || (year > end)) {
                continue;
            }

            ConcatenatedPrompt cp = new ConcatenatedPrompt();

            cp.add(ERAS[ii]);

            cp.add(new GeneratedNumber(year - (start - 1)));
            cp.add(YEAR);

            return cp;
        }
        return EmptyPrompt.prompt;
    }
}
