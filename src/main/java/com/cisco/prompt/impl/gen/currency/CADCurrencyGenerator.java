/*
 * Speaks dollar amounts as a prompt chain: an optional negative marker, the number, OF_CURRENCY
 * for whole millions in Spanish or French, and the dollar unit. When there is a fraction, AND, the
 * cents number and the cent unit follow. Outside colloquial mode, the long and string overloads
 * pick the CA_ unit prompts. The string and split overloads call the long overload whenever zero
 * dollars must be spoken.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;

import java.util.Locale;

public class CADCurrencyGenerator extends CurrencyGenerator {

    /**
     * Zero uses the GeneratedNumber(long,int) constructor with the plural unit; only an amount of
     * exactly 1 takes the singular unit.
     */
    protected Playable getPlayable(long amount, boolean colloquial, Locale locale) {
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        String lang = locale.getLanguage();
        if (amount < 0) {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            amount = Math.abs(amount);
        }
        if (amount == 0) {
            prompts.add(new GeneratedNumber(0L,1));
	    prompts.add(colloquial ? Constants.DOLLARS : Constants.CA_DOLLARS);
        } else {
            prompts.add(new GeneratedNumber(amount,true,1));
            // Only the locale's language code is compared, so 3000000 under any French locale
            // gives the number, OF_CURRENCY, then the plural unit.
            if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && amount % 1000000 == 0) {
		// ES/FR-specific labeling ...
                prompts.add(Constants.OF_CURRENCY);
            }
            prompts.add(amount == 1 ? (colloquial ? Constants.DOLLAR : Constants.CA_DOLLAR)
                                    : (colloquial ? Constants.DOLLARS : Constants.CA_DOLLARS ));
        }
        return prompts;
    }

    /**
     * A NumberFormatException from NumberFormat.expand becomes a PromptArgumentFormatException; a
     * leading minus becomes the negative marker and is stripped.
     */
    protected Playable getPlayable(String samount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException {
		
        String lang = locale.getLanguage();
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
            if (s.equals("0")) {
                prompts.add(getPlayable(0, colloquial, locale));
            } else if (s.equals("1")) {
                prompts.add(getPlayable(1, colloquial, locale));
            } else {
                // Whole amounts other than 0 and 1 always take the plural unit.
                prompts.add(new GeneratedNumber(s,true,1));
		long testPart = new Long(s).longValue();
                if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && testPart % 1000000 == 0) {
		    // ES/FR-specific labeling ...
                    prompts.add(Constants.OF_CURRENCY);
                }

		prompts.add(colloquial ? Constants.DOLLARS : Constants.CA_DOLLARS);
            }
        } else {
            String dollars = s.substring(0, i);
            String cents = s.substring(i + 1);
            // Cents are made two digits by padding one digit ("5" to "50") or truncating more
            // ("129" to "12").
            if (cents.length() == 1) {
                cents = cents.concat("0");
            } else if (cents.length() > 2) {
                cents = cents.substring(0, 2);
            }

            boolean started = false;
            if (dollars.length() > 0 && !dollars.equals("0")) {
                started = true;
                prompts.add(new GeneratedNumber(dollars,true,1));
		long testPart = new Long(dollars).longValue();
                if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && testPart % 1000000 == 0) {
		    // ES/FR-specific labeling ...
                    prompts.add(Constants.OF_CURRENCY);
                }

		// Both "1" and "01" count as a single dollar.
		prompts.add(dollars.equals("1") || dollars.equals("01") ? (colloquial ? Constants.DOLLAR : Constants.CA_DOLLAR) : (colloquial ? Constants.DOLLARS : Constants.CA_DOLLARS));
            } else if (!colloquial) {
                started = true;
                prompts.add(getPlayable(0, colloquial, locale));
            }
            // With zero cents, zero dollars is spoken only if nothing was said yet, which happens
            // only in colloquial mode.
            if (cents.equals("00")) {
                if (!started) {
                    prompts.add(getPlayable(0, colloquial, locale));
                }
            } else {
                if (started) {
                    prompts.add(Constants.AND_CURRENCY);
                }
		prompts.add(new GeneratedNumber(cents,true,1));
		// Only "01" takes the singular cent.
		prompts.add(cents.equals("01") ? Constants.CENT : Constants.CENTS);
            }
        }
        return prompts;
    }

    protected Playable getPlayable(long dollars, int cents, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException {
		
        String lang = locale.getLanguage();
        if (dollars == 0 && cents == 0) {
            return getPlayable(0, colloquial, locale);
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        if (dollars < 0 || cents < 0) {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            dollars = Math.abs(dollars);
            cents = Math.abs(cents);
        }

        // Carries whole hundreds of cents into dollars after the sign is removed, so 3 dollars and
        // 250 cents is read as 5 dollars and 50 cents.
        while (cents >= 100) {
            cents -= 100;
            dollars += 1;
        }

        if (dollars > 0) { prompts.add(new GeneratedNumber(dollars,true,1));
            if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && dollars % 1000000 == 0) {
		// ES/FR-specific labeling ...
                prompts.add(Constants.OF_CURRENCY);
            }
            prompts.add(dollars == 1 ? Constants.DOLLAR : Constants.DOLLARS);
            if (cents > 0) {
                prompts.add(Constants.AND_CURRENCY);
            }
        } else if (!colloquial) {
            prompts.add(getPlayable(0, colloquial, locale));
            if (cents > 0) {
                prompts.add(Constants.AND_CURRENCY);
            }
        }
        if (cents > 0) {
            prompts.add(new GeneratedNumber(cents,true,1));
            prompts.add(cents == 1 ? Constants.CENT : Constants.CENTS);
        }
        return prompts;
    }
}
