/*
 * Builds date prompts with the grammatical form each part needs. The day-month-year form uses a
 * day number with the -1 and 1 arguments, a month from MONTHS_G and a genitive year. The
 * month-year form uses a MONTHS entry and an ordinal year. The three-argument year method always
 * asks for the ordinal form. Years from 1000 to 1999 are read as a thousand word in the matching
 * form followed by the remainder.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.GeneratedOrdinal;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

import java.util.Locale;

/**
 * This class implements polish generation for DateGenerator interface
 * 
 */
public class PLDateGenerator extends DateGenerator {
    /**
     * These values select the grammar form for the four-argument year method. Any value other than
     * GENITIVE or ORDINAL, NOMINATIVE included, takes the default branch.
     */
    public static final int NOMINATIVE = 0;
    public static final int GENITIVE   = 1;
    public static final int ORDINAL    = 2;

    /**
     * Implementing basic version of getPlayable for year - because polish
     * requires ordinal numbers for years
     */
    protected Playable getPlayable(int year, Locale locale, boolean mustBePlayed) {
        return getPlayable(year, locale, mustBePlayed, ORDINAL);
    }

    /**
     * This functions returns prompt for playing year in polish language,
     * especially handles numerals grammary form (nominative, genitive or
     * ordinal).
     */
    protected Playable getPlayable(int year, Locale locale,
            boolean mustBePlayed, int grammarForm) {
        // This calls the superclass three-argument method, not this class's override, so it does
        // not loop back into the ORDINAL delegate. A non-null result skips the grammar form
        // entirely.
        Playable pl = super.getPlayable(year, locale, mustBePlayed);
        if (pl != null) {
            return pl;
        }

        ConcatenatedPrompt cp = new ConcatenatedPrompt();
        switch (grammarForm) {
            case GENITIVE:
                // In genitive, 1984 plays THOUSAND_G then 984 built with the -1 and 1 arguments,
                // while 2024 is a single number with the same arguments.
                if ((year >= 1000) && (year < 2000)) {
                    cp.add(com.cisco.prompt.impl.gen.Constants.THOUSAND_G);
                    cp.add(new GeneratedNumber(String.valueOf(year % 1000),
                            -1,
                            1));
                } else {
                    cp.add(new GeneratedNumber(String.valueOf(year),
                            -1,
                            1));
                }
                break;
            case ORDINAL:
                // 1984 plays THOUSANDTH then the ordinal of 984, and 1000 plays THOUSANDTH then
                // the ordinal of 0.
                if ((year >= 1000) && (year < 2000)) {
                    cp.add(com.cisco.prompt.impl.gen.Constants.THOUSANDTH);
                    cp.add(new GeneratedOrdinal(String.valueOf(year % 1000)));
                } else {
                    cp.add(new GeneratedOrdinal(String.valueOf(year)));
                }
                break;
            default:
                if ((year >= 1000) && (year < 2000)) {
                    cp.add(com.cisco.prompt.impl.gen.Constants.THOUSAND);
                    cp.add(new GeneratedNumber(String.valueOf(year % 1000)));
                } else {
                    cp.add(new GeneratedNumber(String.valueOf(year)));
                }
        }

        return cp;
    }

    /**
     * This function generates day of month, month and year with restrictions for
     * polish numerals grammary form.
     */
    protected Playable getPlayable(int year, int month, int day, Locale locale,
            boolean mustBePlayed) throws InvalidPromptArgumentException {
        Playable pl = super.getPlayable(year, month, day, locale, mustBePlayed);
        if (pl != null) {
            return pl;
        }

        ConcatenatedPrompt cp = new ConcatenatedPrompt();
        // The day uses the same String, -1, 1 GeneratedNumber form as the genitive year, and the
        // month comes from MONTHS_G rather than MONTHS.
        cp.add(new GeneratedNumber(String.valueOf(day),
                -1,
                1));
        cp.add(MONTHS_G[month]);
        cp.add(getPlayable(year, locale, mustBePlayed, GENITIVE));
        return cp;
    }

    /**
     * Generate month and year, nominative case and ordinal for year.
     */
    protected Playable getPlayable(int year, int month, Locale locale,
            boolean mustBePlayed) throws InvalidPromptArgumentException {
        Playable pl = super.getPlayable(year, month, locale, mustBePlayed);
        if (pl != null) {
            return pl;
        }

        ConcatenatedPrompt cp = new ConcatenatedPrompt();
        cp.add(MONTHS[month]);
        cp.add(getPlayable(year, locale, mustBePlayed, ORDINAL));
        return cp;
    }
}
