/*
 * Speaks an amount in any currency by joining generated numbers with currency words looked up by
 * name. getPromptName builds that name from the currency string and the main-or-fraction, plural
 * and colloquial choices, and getDesignatorPlayable turns it into a SystemPrompt under
 * gen/currency. The getPlayable overloads take a long, a decimal string, or separate main and
 * fractional counts; the latter two reuse the long overload for zero, and the string one also for
 * one. Every number uses the gender field, and exact millions get OF_CURRENCY whatever the locale.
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

public class GenericCurrencyGenerator extends DefaultCurrencyGenerator {

    private static Playable  AND = Constants.AND_CURRENCY;
    /**
     * Passed as the third argument of every GeneratedNumber here; stays 0 unless a subclass uses
     * the protected constructor.
     */
    private int gender = 0; 

    protected GenericCurrencyGenerator (int gender) {
        super();
        this.gender = gender;
    }
    public GenericCurrencyGenerator () {
        super();
    }

    /**
     * For a main unit the name gets s when plural and _nc when not colloquial; for the fractional
     * unit it gets _fract, then s when plural, with no colloquial suffix. E.g. for EUR, a plural
     * formal main unit gives EURs_nc and a singular fraction gives EUR_fract.
     */
    private static String getPromptName(Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale) {
        String symbol = currency.getCurrency();
        if (main) {
            symbol = symbol + ((plural) ? "s" : "");
            if (!colloquial) {
                symbol = symbol + "_nc";
            }
        } else {
            symbol = symbol + "_fract";
            if (plural) {
                symbol = symbol + "s";
            }
        }
        return symbol;
    }

    protected Playable getDesignatorPlayable(Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale) {
        String name = getPromptName(currency, main, plural, colloquial, locale);
        // The path is joined with File.separator, so it follows the host platform; the bare name
        // is also passed as the second argument.
        return new SystemPrompt("gen" + File.separator + "currency" + File.separator + "" + name, name);
    }

    protected Playable getPlayable (Currency currency, long amount, boolean colloquial, Locale locale) {
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        if (amount < 0) {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            amount = Math.abs(amount);
        }

        if (amount == 0) {
            prompts.add(new GeneratedNumber(0, true, gender));
        }
        else {
            prompts.add(new GeneratedNumber(amount, true, gender));
        }

        // Zero also satisfies the modulo test, so it is excluded from OF_CURRENCY.
        if (amount != 0 && (amount % 1000000L) == 0) {
            prompts.add(Constants.OF_CURRENCY);
        }

        // The designator is plural only above 1, so 0 and 1 both take the singular name.
        prompts.add(getDesignatorPlayable(currency, true, amount > 1, colloquial, locale));

        return prompts;
    }

    protected Playable getPlayable (Currency currency, String samount, boolean colloquial, Locale locale) throws InvalidPromptArgumentException {
        try {
            samount = NumberFormat.expand(samount);
        } catch (NumberFormatException e) {
            throw new PromptArgumentFormatException("invalid amount: " + samount, e);
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        if (samount.charAt(0) == '-') {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            samount = samount.substring (1);
        }

        int dot = samount.indexOf('.');

        // Without a dot, 0 and 1 go to the long overload; every other integer is spoken with the
        // plural designator, and Long.parseLong is used only for the million test.
        if (dot == -1) {
            if (samount.equals("0")) {
                prompts.add(getPlayable(currency, 0L, colloquial, locale));
            }
            else if (samount.equals("1")) {
                prompts.add(getPlayable(currency, 1L, colloquial, locale));
            }
            else {
                prompts.add(new GeneratedNumber(samount, true, gender));
                long amt = Long.parseLong(samount);
                if ((amt % 1000000L) == 0) {
                    prompts.add(Constants.OF_CURRENCY);
                }
                prompts.add(getDesignatorPlayable(currency, true, true, colloquial, locale));
            }
        }
        else {
            String dollars = samount.substring(0, dot);
            String cents = samount.substring(dot+1);
            // The fraction is padded or cut to two digits, so 4.5 gives 50 and 4.567 gives 56.
            if (cents.length() == 1) {
                cents = cents.concat("0");
            } else if (cents.length() > 2) {
                cents = cents.substring(0,2);
            }
            boolean started = false;
            if ((dollars.length() > 0) && !dollars.equals("0")) {
                started = true;
                prompts.add(new GeneratedNumber(dollars, true, gender));
                long amt = Long.parseLong(dollars);
                if ((amt % 1000000L) == 0) {
                    prompts.add(Constants.OF_CURRENCY);
                }
                prompts.add(getDesignatorPlayable(currency, true, !dollars.equals("1"), colloquial, locale));
             } 
            else {
                // With no main units, formal style speaks the zero amount and sets started so the
                // fraction is joined with AND; colloquial style speaks the fraction alone.
                if (!colloquial) {
                    started = true;
                    prompts.add(getPlayable(currency, 0L, colloquial, locale));
                }
            }
            
            if (cents.equals("00")) {
                if (!started) {
                    prompts.add(getPlayable(currency, 0L, colloquial, locale)); 
                }
            }
            else {
                // AND, the fraction count and its designator are grouped and wrapped in a
                // SubstitutePrompt with EmptyPrompt.prompt as second argument; only 01 takes the
                // singular fraction name.
                ConcatenatedPrompt subprompts = new ConcatenatedPrompt();
                if (started) {
                    subprompts.add(AND);
                }
                subprompts.add(new GeneratedNumber(cents, true, gender));
                subprompts.add(getDesignatorPlayable(currency, false, !cents.equals("01"), colloquial, locale));
                prompts.add(new SubstitutePrompt (subprompts, EmptyPrompt.prompt));
            }
        }

        return prompts;
    }



    /**
     * Both zero returns the zero amount; a negative part adds one marker and both become positive.
     * Fractional counts are spoken as given, with no carry into the main unit, and AND is used
     * only after main units or the formal zero.
     */
    protected Playable getPlayable (Currency currency, long dollars, int cents, boolean colloquial, Locale locale) throws InvalidPromptArgumentException {
        if (dollars == 0 && cents == 0) {
           return getPlayable(currency, 0L, colloquial, locale);
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        if (dollars < 0 || cents < 0) {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            dollars = Math.abs(dollars);
            cents = Math.abs(cents);
        }

        boolean and = false;
        if (dollars > 0) {
            prompts.add(new GeneratedNumber(dollars, true, gender));
            if ((dollars % 1000000L) == 0) {
                prompts.add(Constants.OF_CURRENCY);
            }
            prompts.add(getDesignatorPlayable(currency, true, dollars != 1, colloquial, locale));
            and = (cents > 0);
        }
        else if (!colloquial) {
            prompts.add(getPlayable(currency, 0L, colloquial, locale));
            and = (cents > 0);
        }

        if (cents > 0) {
            ConcatenatedPrompt subprompts = new ConcatenatedPrompt();
            if (and) {
                subprompts.add(AND);
            }
            subprompts.add(new GeneratedNumber(cents, true, gender));
            subprompts.add(getDesignatorPlayable(currency, false, cents != 1, colloquial, locale));
            prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
        }
        return prompts;
    }
}
