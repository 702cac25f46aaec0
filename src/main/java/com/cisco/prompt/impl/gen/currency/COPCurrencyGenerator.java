/*
 * Speaks peso amounts as a prompt chain: an optional negative marker, the number, OF_CURRENCY for
 * whole millions in Spanish or French, and the peso unit. When there is a fraction, AND, the
 * fractional number and the cent unit follow. Outside colloquial mode, the long and string
 * overloads use the CO_ unit prompts. The string and split overloads call the long overload
 * whenever zero pesos must be spoken.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;

import java.util.Locale;

public class COPCurrencyGenerator extends CurrencyGenerator {

    /**
     * Zero is read with the GeneratedNumber(long,int) constructor and the plural unit; only
     * exactly 1 is singular.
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
            prompts.add(colloquial ? Constants.PESOS : Constants.CO_PESOS);
        } else {
            prompts.add(new GeneratedNumber(amount,true,1));
            // For example, 2000000 under a Spanish locale gives the number, OF_CURRENCY and the
            // plural unit.
            if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && amount % 1000000 == 0) {
		// ES/FR-specific labeling ...
                prompts.add(Constants.OF_CURRENCY);
            }
            prompts.add(amount == 1 ? (colloquial ? Constants.PESO : Constants.CO_PESO)
                                    : (colloquial ? Constants.PESOS: Constants.CO_PESOS ));
        }
        return prompts;
    }

    /**
     * A NumberFormatException from NumberFormat.expand is rethrown as a
     * PromptArgumentFormatException; a leading minus becomes the negative marker.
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
                    prompts.add(Constants.OF_CURRENCY);
                }

		prompts.add(colloquial ? Constants.PESOS : Constants.CO_PESOS);
            }
        } else {
            String wholePart = s.substring(0, i);
            String fractPart = s.substring(i + 1);
            // The fractional part is made two digits: "7" becomes "70" and "789" becomes "78",
            // with no rounding.
            if (fractPart.length() == 1) {
                fractPart = fractPart.concat("0");
            } else if (fractPart.length() > 2) {
                fractPart = fractPart.substring(0, 2);
            }

            boolean started = false;
            // An empty whole part, as in ".25", is handled like "0".
            if (wholePart.length() > 0 && !wholePart.equals("0")) {
                started = true;
		prompts.add(new GeneratedNumber(wholePart,true,1));
		long testPart = new Long(wholePart).longValue();
                if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && testPart % 1000000 == 0) {
                    prompts.add(Constants.OF_CURRENCY);
                }
		// The singular applies only when the whole part text is exactly "1", so "01.50" takes the
		// plural.
		prompts.add(wholePart.equals("1") ? (colloquial ? Constants.PESO : Constants.CO_PESO) : (colloquial ? Constants.PESOS : Constants.CO_PESOS));
            } else if (!colloquial) {
                started = true;
                prompts.add(getPlayable(0, colloquial, locale));
            }
            // With a "00" fraction, zero is spoken only when nothing came before, which happens
            // only in colloquial mode.
            if (fractPart.equals("00")) {
                if (!started) {
                    prompts.add(getPlayable(0, colloquial, locale));
                }
            } else {
                if (started) {
                    prompts.add(Constants.AND_CURRENCY);
                }
		prompts.add(new GeneratedNumber(fractPart,true,1));
		// Only "01" takes the singular cent.
		prompts.add(fractPart.equals("01")? Constants.CENT : Constants.CENTS);
            }
        }
        return prompts;
    }

    protected Playable getPlayable(long wholePart, int fractPart, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException {
		
        String lang = locale.getLanguage();
        if (wholePart == 0 && fractPart == 0) {
            return getPlayable(0, colloquial, locale);
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        if (wholePart < 0 || fractPart < 0) {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            wholePart = Math.abs(wholePart);
            fractPart = Math.abs(fractPart);
        }

        // After the sign is removed, each 100 of the fractional part moves to the whole part: -1
        // and 150 gives the negative marker, 2 pesos, AND, 50 cents.
        while (fractPart >= 100) {
            fractPart -= 100;
            wholePart += 1;
        }

        if (wholePart > 0) {
	    prompts.add(new GeneratedNumber(wholePart,true,1));
            if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0) && wholePart % 1000000 == 0) {
                prompts.add(Constants.OF_CURRENCY);
            }
            prompts.add(wholePart == 1 ? Constants.PESO : Constants.PESOS);
            if (fractPart > 0) {
                prompts.add(Constants.AND_CURRENCY);
            }
        } else if (!colloquial) {
            prompts.add(getPlayable(0, colloquial, locale));
            if (fractPart > 0) {
                prompts.add(Constants.AND_CURRENCY);
            }
        }
        if (fractPart > 0) {
	    prompts.add(new GeneratedNumber(fractPart,true,1));
            prompts.add(fractPart == 1 ? Constants.CENT : Constants.CENTS);
        }
        return prompts;
    }
}
