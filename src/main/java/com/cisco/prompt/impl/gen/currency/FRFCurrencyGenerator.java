/*
 * Builds the spoken prompt sequence for a franc amount given as a whole long, as a decimal string,
 * or as separate franc and centime counts. Each overload appends prompts to a ConcatenatedPrompt
 * in speaking order: an optional negative marker, the number, OF_CURRENCY for exact millions when
 * the language is es or fr, the franc word, then AND_CURRENCY with the centime count and word. The
 * string and split overloads hand zero, and the string one also hands one, to the long overload so
 * those cases are worded in one place. The colloquial flag picks between the FRANC(S) and
 * FR_FRANC(S) words.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;

import java.util.Locale;

public class FRFCurrencyGenerator extends CurrencyGenerator {

    /**
     * Speaks a whole number of francs: a negative amount adds NEGATIVE_CURRENCY once and continues
     * with its absolute value, and the franc word is singular only for exactly 1.
     */
    protected Playable getPlayable (long amount, boolean colloquial, Locale locale) {
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        String lang = locale.getLanguage();
        if (amount < 0) {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            amount = Math.abs(amount);
        }

        // Zero has its own branch, so it gets its own number form and the plural word without
        // reaching the million test.
        if (amount == 0) {
            prompts.add(new GeneratedNumber(0,1));
            prompts.add(colloquial ? Constants.FRANCS : Constants.FR_FRANCS);
        } else {
            prompts.add(new GeneratedNumber(amount,true,1));

            // In Spanish and French locales an exact multiple of a million gets OF_CURRENCY
            // between number and unit; e.g. 3000000 gives the number, OF_CURRENCY, then the plural
            // word.
            if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {
                if ((amount % 1000000L) == 0) {
                    prompts.add(Constants.OF_CURRENCY);
                }
            }

            prompts.add(amount == 1 ? (colloquial ? Constants.FRANC : Constants.FR_FRANC) : (colloquial ? Constants.FRANCS : Constants.FR_FRANCS));
        }
        return prompts;
     }
        

    /**
     * The text is first passed through NumberFormat.expand, and its NumberFormatException is
     * rethrown as PromptArgumentFormatException. A leading minus is spoken once and stripped
     * before any nested call, so the long overload never adds a second negative marker.
     */
    protected Playable getPlayable (String samount, boolean colloquial, Locale locale) throws InvalidPromptArgumentException {
        String lang = locale.getLanguage();        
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

        // Without a dot, 0 and 1 go to the long overload for their zero and singular wording;
        // every other integer string is spoken here with the plural word.
        if (dot == -1) {
            if (samount.equals("0")) {
                prompts.add(getPlayable(0L, colloquial, locale));
            }
            
            else if (samount.equals("1")) {
                prompts.add(getPlayable(1L, colloquial, locale));
            }
            
            else {
                prompts.add(new GeneratedNumber(samount,true,1));
                long testPart = (new Long(samount)).longValue();

                if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {                                            
                   if ((testPart % 1000000L) == 0) {
                       prompts.add(Constants.OF_CURRENCY);
                   }
                }

                prompts.add(colloquial ? Constants.FRANCS : Constants.FR_FRANCS);
            }
        } else {
            // The fraction is forced to two digits: one digit is padded, so 12.5 gives 50
            // centimes, and longer fractions are cut, not rounded, so 3.456 gives 45.
            String wholePart = samount.substring(0, dot);
            String fractPart = samount.substring(dot+1);
            if (fractPart.length() == 1) {
                fractPart = fractPart.concat("0");
            } else if (fractPart.length() > 2) {
		fractPart = fractPart.substring(0,2);
            }
            // started records whether anything was spoken before the centimes; it decides whether
            // AND_CURRENCY is needed and whether a zero prompt must still be added.
            boolean started = false;
            // An empty or 0 whole part is not spoken as a number; only the exact text 1 takes the
            // singular word.
            if ((wholePart.length() > 0) && !wholePart.equals("0")) {
                started = true;                                
                prompts.add(new GeneratedNumber(wholePart,true,1));
                long testPart = (new Long(wholePart)).longValue();

                if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {                                            
                   if ((testPart % 1000000L) == 0) {
                       prompts.add(Constants.OF_CURRENCY);
                   }
                }
                
                prompts.add(wholePart.equals("1") ? (colloquial ? Constants.FRANC : Constants.FR_FRANC) : (colloquial ? Constants.FRANCS : Constants.FR_FRANCS));
             } else {
                 // With no whole francs, the formal style says zero francs before the centimes,
                 // while colloquial style speaks only the centimes: .25 is just 25 centimes
                 // colloquially.
                 if (!colloquial) {
                    started = true;
                    prompts.add(getPlayable(0L, colloquial, locale));
                }
            }

            // A colloquial 0.00 has spoken nothing yet, so the zero amount is added here to keep
            // the result from being empty.
            if (fractPart.equals("00")) {
                if (!started) {
                    prompts.add(getPlayable(0L, colloquial, locale));
                }
            } else {
                if (started) {
                    prompts.add(Constants.AND_CURRENCY);
                }
                prompts.add(new GeneratedNumber(fractPart,true,1));
                prompts.add(fractPart.equals("01") ? Constants.CENTIME : Constants.CENTIMES);
            }
        }
        return prompts;
    }

    /**
     * Speaks separate franc and centime counts; both zero returns the long overload's zero
     * wording. If either part is negative, one marker is spoken and both become positive, so -3
     * with 25 reads as 3 francs and 25 centimes after the marker.
     */
    protected Playable getPlayable (long wholePart, int fractPart, boolean colloquial, Locale locale) throws InvalidPromptArgumentException {
        String lang = locale.getLanguage();        
        if (wholePart == 0 && fractPart == 0) {
           return getPlayable(0L, colloquial, locale);
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        if (wholePart < 0 || fractPart < 0) {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            wholePart = Math.abs(wholePart);
            fractPart = Math.abs(fractPart);
        }
        // Centimes of 100 or more carry into francs, one per 100: 3 francs with 250 centimes
        // becomes 5 francs and 50 centimes.
        while (fractPart >= 100) {
                fractPart -= 100;
                ++wholePart;
        } 
        if (wholePart > 0) {
	    prompts.add(new GeneratedNumber(wholePart, true, 1)); 

                if ((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {                                            
                   if ((wholePart % 1000000L) == 0) {
                       prompts.add(Constants.OF_CURRENCY);
                   }
                }
                
	    // The franc word follows the colloquial flag, as in the other overloads.
	    prompts.add((wholePart == 1) ? (colloquial ? Constants.FRANC : Constants.FR_FRANC) : (colloquial ? Constants.FRANCS : Constants.FR_FRANCS));

	    if (fractPart > 0) {
		prompts.add(Constants.AND_CURRENCY);
            }
	} else if (!colloquial) {
             // Formal style speaks zero francs and, when centimes follow, AND_CURRENCY; colloquial
             // style goes straight to the centimes.
             prompts.add(getPlayable(0L, colloquial, locale));
            if (fractPart > 0) {
                prompts.add(Constants.AND_CURRENCY);
            }
        }

        if (fractPart > 0) {
            prompts.add(new GeneratedNumber(fractPart,true,1));
            prompts.add((fractPart == 1) ? Constants.CENTIME : Constants.CENTIMES);

        }
        return prompts;
    }

}
