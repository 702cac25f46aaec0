/*
 * Builds spoken US dollar amounts as prompt chains from a long, a decimal string, or a
 * dollars-and-cents pair. The language code, with "he" replaced by Constants.HEBREW, decides the
 * branch: when it equals "iw", the two private Hebrew helpers order the number and designator.
 * Other languages get GeneratedNumber followed by a dollar designator, plus an "of" prompt for
 * exact millions in Spanish, French, Italian and Portuguese. The colloquial flag picks between the
 * DOLLAR(S) and US_DOLLAR(S) prompts, except in the pair overload's non-Hebrew path. Zero amounts
 * are passed on to the long overload.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;

import java.util.Locale;

/**
 * USD currency prompts.
 */
public class USDCurrencyGenerator extends CurrencyGenerator {

  /**
   * Returns the generic number of a currency as a Playable
   */
  protected Playable getPlayable(long amount,
                                 boolean colloquial,
                                 Locale locale) {

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    // Hebrew handling below runs only when this code compares equal to "iw".
    String lang = locale.getLanguage().equals("he") ? Constants.HEBREW : locale.getLanguage();

    if (amount < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);

      amount = Math.abs(amount);
    }

    if (amount == 0) {
      // Zero skips the Hebrew helper and always takes the plural designator.
      prompts.add(new GeneratedNumber(0L, 1));
      prompts.add(colloquial ? Constants.DOLLARS : Constants.US_DOLLARS);
    } else {
      if (lang.compareTo("iw") == 0)
            HEplayWholePart(prompts, amount, colloquial);
      else {
        prompts.add(new GeneratedNumber(amount, true, 1));
        // An exact multiple of a million, such as 3000000, gets OF_CURRENCY before the designator
        // in these four languages.
        if (((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0) ||
             (lang.compareTo("it") == 0) || (lang.compareTo("pt") == 0)) && (amount % 1000000 == 0))
          prompts.add(Constants.OF_CURRENCY);
        prompts.add((amount == 1) ? (colloquial ? Constants.DOLLAR : Constants.US_DOLLAR) :
          (colloquial ? Constants.DOLLARS : Constants.US_DOLLARS));
      }
    }

    return prompts;
  }

  /**
   * Returns the generic number of a currency as a Playable
   * where the amount is given as a string in the form [[digits].]digits
   */
  protected Playable getPlayable(String samount,
                                 boolean colloquial,
                                 Locale locale)
      throws InvalidPromptArgumentException {
    String s;
    String lang = locale.getLanguage().equals("he") ? Constants.HEBREW : locale.getLanguage();
    try {
      s = NumberFormat.expand(samount);
    } catch (NumberFormatException e) {
      // Expansion failures are rethrown as InvalidPromptArgumentException with the original
      // exception as cause.
      throw new InvalidPromptArgumentException("invalid amount: " + samount, e);
    }

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    if (s.charAt(0) == '-') {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      s = s.substring(1);
    }	// if (s.charAt(0)

    int i = s.indexOf('.');

    if (i == -1) {
      if (s.equals("0")) {
        prompts.add(getPlayable(0, colloquial, locale));
      } else if (s.equals("1") && (lang.compareTo("iw") != 0)) {
        prompts.add(getPlayable(1, colloquial, locale));
      } else {
        if (lang.compareTo("iw") == 0) {
          Long nDollars = new Long(s);
          HEplayWholePart(prompts, nDollars.longValue(), colloquial);
        }
        else {
        prompts.add(new GeneratedNumber(s, true, 1));
        long testPart = new Long(s).longValue();
        if (((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0) ||
             (lang.compareTo("it") == 0) || (lang.compareTo("pt") == 0)) && (testPart % 1000000 == 0))
          prompts.add(Constants.OF_CURRENCY);
        // "1" never reaches this point, so the plural designator is always right here.
        prompts.add(colloquial ? Constants.DOLLARS : Constants.US_DOLLARS);
        }
      }
    } else {
      String dollars = s.substring(0, i);
      String cents = s.substring(i + 1);

      // The cents are cut or padded to two digits without rounding: "5" becomes "50" and "125"
      // becomes "12".
      if (cents.length() == 1) {
        cents += "0";
      } else if (cents.length() > 2) {
        cents = cents.substring(0, 2);
      }

      // Decides whether AND is spoken before the cents and whether a lone zero is still needed.
      boolean started = false;

      if (dollars.length() > 0 && !(dollars.equals("0"))) {
        started = true;

        if (lang.compareTo("iw") == 0) {
          Long nDollars = new Long(dollars);
          HEplayWholePart(prompts, nDollars.longValue(), colloquial);
        }
        else {
          prompts.add(new GeneratedNumber(dollars, true, 1));
          long testPart = new Long(dollars).longValue();
          if (((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0) ||
               (lang.compareTo("it") == 0) || (lang.compareTo("pt") == 0)) && (testPart % 1000000 == 0))
            prompts.add(Constants.OF_CURRENCY);
          // A leading-zero "01" whole part also takes the singular designator.
          prompts.add((dollars.equals("1") || dollars.equals("01")) ?
                    (colloquial ? Constants.DOLLAR : Constants.US_DOLLAR) :
                    (colloquial ? Constants.DOLLARS : Constants.US_DOLLARS));
         } // if-else

      } else if (!colloquial) {
        started = true;
        prompts.add(getPlayable(0, colloquial, locale));
      }

      if (cents.equals("00")) {
        // Covers colloquial ".00", where nothing was spoken yet.
        if (!started) prompts.add(getPlayable(0, colloquial, locale));
      } else {
        if (lang.compareTo("iw") == 0) {
          Integer nCents = new Integer(cents);
          // Cents are never "00" here, so the helper gets a value from 1 to 99.
          HEplayFractPart(prompts, nCents.intValue(), started);
        }
        else {
        if (started) prompts.add(Constants.AND_CURRENCY);

        prompts.add(new GeneratedNumber(cents, true, 1));
        prompts.add(cents.equals("01") ? Constants.CENT : Constants.CENTS);
        }
      }
    }
    return prompts;
  }

  /**
   * Returns the generic number of a currency as a Playable
   */
  protected Playable getPlayable(long dollars,
                                 int cents,
                                 boolean colloquial,
                                 Locale locale)
      throws InvalidPromptArgumentException {
    String lang = locale.getLanguage().equals("he") ? Constants.HEBREW : locale.getLanguage();
    if ((dollars == 0) && (cents == 0)) {
      return getPlayable(0, colloquial, locale);
    }

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    if (dollars < 0 || cents < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      dollars = Math.abs(dollars);
      cents = Math.abs(cents);
    }
    // Cents of 100 or more carry into dollars. For example, (1, 250) becomes 3 dollars and 50
    // cents.
    while (cents >= 100) {
      dollars++;
      cents -= 100;
    }

    boolean started = false;

    if (dollars > 0) {
      started = true;
      if (lang.compareTo("iw") == 0)
       HEplayWholePart(prompts, dollars, colloquial);
      else {
      prompts.add(new GeneratedNumber(dollars, true, 1));
      if (((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0) ||
           (lang.compareTo("it") == 0) || (lang.compareTo("pt") == 0)) && (dollars % 1000000 == 0))
          prompts.add(Constants.OF_CURRENCY);
        // In this overload the non-Hebrew path ignores the colloquial flag and always uses DOLLAR
        // or DOLLARS.
        prompts.add((dollars == 1) ? Constants.DOLLAR : Constants.DOLLARS);
      }
    } else if (!colloquial) {
      started = true;
      prompts.add(getPlayable(0, colloquial, locale));
    }

    if (cents > 0) {
      if (lang.compareTo("iw") == 0) {
        HEplayFractPart(prompts, cents, started);
      }
      else {
      // AND is spoken only when a dollar amount or an explicit zero came first.
      if (started) prompts.add(Constants.AND_CURRENCY);
        prompts.add(new GeneratedNumber(cents, true, 1));
        prompts.add((cents == 1) ? Constants.CENT : Constants.CENTS);
      }
    }

    return prompts;
  }

  /**
   * Above 2, the generated number comes before the plural designator. For 2, SHNEI comes before
   * the plural designator. For 1, the singular designator comes first and a generated 1 follows
   * it, giving DOLLAR then 1.
   */
  private void HEplayWholePart(ConcatenatedPrompt prompts, long wholePart, boolean colloquial) {
       // in Hebrew "one" follows the designator and "two" has its own prompt
       if (wholePart > 2)
         prompts.add(new GeneratedNumber(wholePart, true, 1));
       else if (wholePart == 2)
       {prompts.add(Constants.SHNEI);}
       prompts.add((wholePart == 1) ? (colloquial ? Constants.DOLLAR : Constants.US_DOLLAR) :
        (colloquial ? Constants.DOLLARS : Constants.US_DOLLARS));
       if (wholePart == 1)
         prompts.add(new GeneratedNumber(wholePart, true, 1));
  }

  /**
   * Above 2, a single prompt named NUM_PREFIX plus the number plus "_m_a" is used when something
   * was spoken, which already includes "and"; otherwise the suffix is "_m". For example, 25 uses
   * NUM_PREFIX + "25_m_a", followed by CENTS. A value of 1 plays AND if needed, then CENT, then a
   * generated 1. A value of 2 plays SHNEI_A or SHNEI, then CENTS.
   */
  private void HEplayFractPart(ConcatenatedPrompt prompts, int fractPart, boolean started) {
    if (fractPart > 2)
    {
       String promptName;
       String promptDesc;
       if (started) {
         promptName = Constants.NUM_PREFIX + fractPart + "_m_a";
         promptDesc = "and " + fractPart + " (male)";
       }
       else {
         promptName = Constants.NUM_PREFIX + fractPart + "_m";
         promptDesc = fractPart + " (male)";
       }
       prompts.add(new SystemPrompt(promptName, promptDesc));
       prompts.add(Constants.CENTS);
    }
    else {
      if (fractPart == 1) {
        if (started) prompts.add(Constants.AND_CURRENCY);
        prompts.add(Constants.CENT) ;
        prompts.add(new GeneratedNumber(fractPart, true, 1)) ;
      }
      else {
        if (!started)
           prompts.add(Constants.SHNEI);
        else prompts.add(Constants.SHNEI_A);
        prompts.add(Constants.CENTS);
      }
    }
  }

}
