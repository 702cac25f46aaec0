/*
 * Builds a spoken prompt chain for a currency amount: an optional negative marker, the number read
 * with this generator's gender, then a designator prompt whose file name is derived from the
 * currency. When the main amount is exactly 2, the designator takes the dual form. There are three
 * getPlayable overloads: one takes a long, one a decimal string, and one separate main and
 * fractional counts. The last two call the long version to speak zero and put AND before a
 * fraction that follows a main part.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.SubstitutePrompt;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.io.File;
import java.util.Locale;

public class ARCurrencyGenerator extends DefaultCurrencyGenerator {

    /**
     * Played between the main-unit part and the fractional part, and only when something was
     * spoken before the fraction.
     */
    private static Playable AND = Constants.AND_CURRENCY;

    /**
     * Gender passed to every GeneratedNumber this class builds; the public constructor keeps 1,
     * and subclasses choose another through the protected constructor.
     */
    private int gender = 1;

    protected ARCurrencyGenerator(int gender) {
        this.gender = gender;
    }

    public ARCurrencyGenerator() {
    }

    /**
     * The name starts from getCurrency(). For the main unit, plural adds "s" and non-colloquial
     * adds "_nc"; for the fractional unit it adds "_fract", then "s" when plural, and colloquial
     * is ignored. With currency string X, main plural non-colloquial gives "Xs_nc" and fractional
     * plural gives "X_fracts"; the locale is unused.
     */
    static String getPromptName(Currency currency, boolean main, boolean plural,
                                boolean colloquial, Locale locale) {
        String symbol = currency.getCurrency();
        if (main) {
            symbol  += plural ? "s" : "";
            if (!colloquial) {
                symbol += "_nc";
            }
        } else {
            symbol += "_fract";
            if (plural) symbol += "s";
        }
        return symbol;
    }

    // "two" selects the Arabic dual form of the main-unit designator
    static String getPromptName(Currency currency, boolean two, boolean main, boolean plural,
                                boolean colloquial, Locale locale) {
        String symbol = currency.getCurrency();
        // The dual name takes no plural or "_nc" suffix; with two set but main false, the
        // fractional branch runs as if two were false.
        if (two && main) {
            symbol += "_ar2";
        } else if (main) {
            symbol  += plural ? "s" : "";
            if (!colloquial) {
                symbol += "_nc";
            }
        } else {
            symbol += "_fract";
            if (plural) symbol += "s";
        }
        return symbol;
    }


    /**
     * Both overloads wrap the derived name in a SystemPrompt whose path joins gen, currency and
     * the name with the platform file separator, and pass the bare name as the second argument.
     */
    protected Playable getDesignatorPlayable(Currency currency, boolean main, boolean plural,
                                             boolean colloquial, Locale locale) {
        String name = getPromptName(currency, main, plural, colloquial, locale);
        return new SystemPrompt("gen" + File.separator + "currency" + File.separator + name, name);
    }

    protected Playable getDesignatorPlayable(Currency currency, boolean two, boolean main, boolean plural,
                                             boolean colloquial, Locale locale) {
        String name = getPromptName(currency, two, main, plural, colloquial, locale);
        return new SystemPrompt("gen" + File.separator + "currency" + File.separator + name, name);
    }


    /**
     * Zero takes the singular designator because the plural test is amount > 1: non-colloquial 0
     * gives X_nc, 5 gives Xs_nc and 2 gives the dual X_ar2.
     */
    protected Playable getPlayable(Currency currency, long amount, boolean colloquial,
            Locale locale) {
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        if (amount < 0) {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            amount = Math.abs(amount);
        }
        if (amount == 0) {
            prompts.add(new GeneratedNumber(0L, true, gender));
        } else {
            prompts.add(new GeneratedNumber(amount, true, gender));
            if (amount != 0 && amount % 1000000 == 0) {
            }
        }
        if (amount == 2)
            prompts.add(getDesignatorPlayable(currency, true, true, amount > 1, colloquial, locale));
        else
            prompts.add(getDesignatorPlayable(currency, true, amount > 1, colloquial, locale));
        return prompts;
    }


    /**
     * NumberFormat.expand must accept the string; otherwise its NumberFormatException is rethrown
     * wrapped in a PromptArgumentFormatException.
     */
    protected Playable getPlayable(Currency currency, String samount, boolean colloquial,
            Locale locale)
        throws InvalidPromptArgumentException {

        String s;
        try {
            s = NumberFormat.expand(samount);
        } catch (NumberFormatException e) {
            throw new PromptArgumentFormatException("invalid amount: " + samount, e);
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        if (s.charAt(0) == '-') {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            s = s.substring(1);
        }

        int i = s.indexOf('.');
        if (i == -1) {
            // Whole amounts of 0 and 1 reuse the long version; other amounts are spoken from the
            // string and parsed only to choose between the dual and the plural designator.
            if (s.equals("0")) {
                prompts.add(getPlayable(currency, 0, colloquial, locale));
            } else if (s.equals("1")) {
                prompts.add(getPlayable(currency, 1, colloquial, locale));
            } else {
                prompts.add(new GeneratedNumber(s, true, gender));
                long amt = Long.parseLong(s);
                if (amt == 2)
                    prompts.add(getDesignatorPlayable(currency, true, true, amt > 1, colloquial, locale));
                else
                    prompts.add(getDesignatorPlayable(currency, true, amt > 1, colloquial, locale));
            }
        } else {

        String dollars = s.substring(0, i);
        String cents = s.substring(i+1);

        // The fraction is forced to two digits: "5" becomes "50" and "567" is cut to "56", with no
        // rounding.
        if (cents.length() == 1) {
            cents = cents.concat("0");
        } else if (cents.length() > 2) {
            cents = cents.substring(0, 2);
        }

        // Records whether a main part was spoken, which decides whether AND precedes the fraction
        // and whether zero must still be spoken.
        boolean started = false;

        // The main part is plural unless its text is exactly "1", so "12.5" gives 12, the plural
        // main designator, AND, 50 and the plural fractional designator.
        if (dollars.length() > 0 && !dollars.equals("0")) {
            started = true;
            prompts.add(new GeneratedNumber(dollars, true, gender));
            long amt = Long.parseLong(dollars);
            if (amt != 0 && amt % 1000000 == 0) {
            }

            if (amt == 2)
                prompts.add(getDesignatorPlayable(currency, true, true, !dollars.equals("1"), colloquial, locale));
            else
                prompts.add(getDesignatorPlayable(currency, true, !dollars.equals("1"), colloquial, locale));

        } else if (!colloquial) {
            // A zero or empty main part is spoken as zero main units only outside colloquial mode;
            // colloquially the fraction stands alone.
            started = true;
            prompts.add(getPlayable(currency, 0, colloquial, locale));
        }

        // A "00" fraction adds nothing unless no main part was spoken, for example colloquial
        // "0.00", which is then read as zero.
        if (cents.equals("00")) {
            if (!started) {
                prompts.add(getPlayable(currency, 0, colloquial, locale));
            }
        } else {
            ConcatenatedPrompt subprompts = new ConcatenatedPrompt();
            if (started)
                subprompts.add(AND);
            long amount = Long.parseLong(cents);
            subprompts.add(new GeneratedNumber(cents, true, gender));
            // A fraction of "02" parses to 2 and takes the dual prompt with main false, which
            // yields the fractional unit's name rather than the main unit's "_ar2" name.
            if (amount == 2)
                subprompts.add(getDesignatorPlayable(currency, true, false, !cents.equals("01"), colloquial, locale));
            else
                subprompts.add(getDesignatorPlayable(currency, false, !cents.equals("01"), colloquial, locale));
            prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
        }
        }
        return prompts;

    }


    /**
     * Both counts zero reuse the long version; a negative value in either count plays the marker
     * once, before both magnitudes.
     */
    protected Playable getPlayable(Currency currency, long dollars, int cents,
            boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException {

        if (dollars == 0 && cents == 0) {
            return getPlayable(currency, 0, colloquial, locale);
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        if (dollars < 0 || cents < 0) {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            dollars = Math.abs(dollars);
            cents = Math.abs(cents);
        }

        // Set only when the main count or the non-colloquial zero precedes a nonzero fraction.
        boolean and = false;

        if (dollars > 0) {
            prompts.add(new GeneratedNumber(dollars, true, gender));
            if (dollars % 1000000 == 0) {
            }

            if (dollars == 2)
                prompts.add(getDesignatorPlayable(currency, true, true, dollars != 1, colloquial, locale));
            else
                prompts.add(getDesignatorPlayable(currency, true, dollars != 1, colloquial, locale));

            and = cents > 0;
        } else if (!colloquial) {
            prompts.add(getPlayable(currency, 0, colloquial, locale));
            and = cents > 0;
        }
        if (cents > 0) {
            ConcatenatedPrompt subprompts = new ConcatenatedPrompt();
            if (and)
                subprompts.add(AND);
            subprompts.add(new GeneratedNumber(cents, true, gender));
            if (cents == 2)
                subprompts.add(getDesignatorPlayable(currency, true, false, cents != 1, colloquial, locale));
            else
                subprompts.add(getDesignatorPlayable(currency, false, cents != 1, colloquial, locale));
            prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
        }
        return prompts;
    }


}
