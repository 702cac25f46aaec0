/*
 * Builds the spoken form of an amount in a currency as a chain of prompts, from a long, a decimal
 * string, or a whole-and-fraction pair. Each path adds a negative prompt first when needed and
 * then the whole units through GeneratedNumber in the stored gender. An amount ending in 1 but not
 * 11 swaps its last digit for the alternate 1 prompt. Next comes a designator prompt whose name is
 * built from the currency code. In the string and pair forms, a fraction is wrapped so that it
 * falls back to an empty prompt, and zero amounts are passed on to the long overload.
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

import java.util.Locale;

/**
 * Currency prompts for Swedish.
 * The gender used for the numbers can be chosen by subclasses.
 */
public class SECurrencyGenerator extends DefaultCurrencyGenerator {
  /**
   * Added only in front of the fractional part, and only when something has already been spoken
   * for the whole part.
   */
  private static final Playable AND = Constants.AND_CURRENCY;

  /**
   * Alternate form of "1" used in place of the generated final digit whenever an amount ends in 1
   * but not in 11.
   */
  private static final Playable alt_1 = new SystemPrompt("gen\\number\\1_n", "alternate 1");

  /**
   * Passed to every GeneratedNumber built here; stays 1 when the public no-argument constructor is
   * used.
   */
  private int gender = 1;

  protected SECurrencyGenerator(int gender) {
    this.gender = gender;
  }

  public SECurrencyGenerator() {
  }

  /**
   * The name starts with the currency code. For the main unit it adds "s" when plural and "_nc"
   * when not colloquial; for the fraction it adds "_fract" and then "s" when plural. For a code
   * "SEK" this gives "SEKs_nc" for main, plural, non-colloquial, and "SEK_fracts" for a plural
   * fraction. The colloquial flag only affects the main unit.
   */
  static String getPromptName(Currency currency,
                              boolean main,
                              boolean plural,
                              boolean colloquial,
                              Locale locale) {
    String s = currency.getCurrency();

    if (main) {
      s = s + ((plural) ? "s" : "");

      if (!colloquial) s = s + "_nc";
    } else {
      s = s + "_fract";

      if (plural) s = s + "s";
    }

    return s;
  }

  /**
   * Returns the prompt for currency designation.
   */
  protected Playable getDesignatorPlayable(Currency currency,
                                           boolean main,
                                           boolean plural,
                                           boolean colloquial,
                                           Locale locale) {
    String s = getPromptName(currency, main, plural, colloquial, locale);

    // The same name is used as the prompt's description.
    return new SystemPrompt("gen\\currency\\" + s, s);
  }

  /**
   * Returns the generic number of a currency as a Playable.
   */
  protected Playable getPlayable(Currency currency,
                                 long amount,
                                 boolean colloquial,
                                 Locale locale) {
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    String lang = locale.getLanguage();

    if (amount < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);

      // The negative prompt is already queued, so the rest of the method works on the magnitude.
      amount = Math.abs(amount);
    }
    if (amount == 0) {
      prompts.add(new GeneratedNumber(0L, true, gender));
    } else {

      // An amount ending in 1, but not in 11, is spoken as the amount minus one followed by the
      // alternate "1" prompt, so 21 plays 20 then alt_1; a plain 1 plays only alt_1.
      if (amount % 10 == 1 && amount % 100 != 11) {
        // Keeps an amount of exactly 1 from playing a generated 0 before the alternate 1.
        if (amount - 1 > 0) {
          prompts.add(new GeneratedNumber(amount - 1, true, gender));
        }
        prompts.add(alt_1);
      }
      else {
        prompts.add(new GeneratedNumber(amount, true, gender));
      }

    }
    // For Spanish or French, an exact multiple of a million gets the "of" prompt before the
    // designator, for example 2000000.
    if (((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) && (amount % 1000000 == 0))
      prompts.add(Constants.OF_CURRENCY);
    // Only amounts above 1 take the plural designator, so 0 and 1 both use the singular form.
    prompts.add(getDesignatorPlayable(currency, true, (amount > 1), colloquial, locale));

    return prompts;
  }

  /**
   * Returns the generic number of a currency as a Playable
   * where the amount is given as a string in the form [[digits].]digits
   */
  protected Playable getPlayable(Currency currency,
                                 String samount,
                                 boolean colloquial,
                                 Locale locale)
      throws InvalidPromptArgumentException {

    String s;
    try {
      // A NumberFormatException from the expansion is rethrown as a prompt argument error that
      // keeps the original exception as its cause.
      s = NumberFormat.expand(samount);
    } catch (NumberFormatException e) {
      throw new PromptArgumentFormatException("invalid amount: " + samount, e);
    }

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    String lang = locale.getLanguage();

    // The sign is checked only after expansion, so the minus must be the expanded string's first
    // character.
    if (s.charAt(0) == '-') {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      s = s.substring(1);
    }

    long amt;
    int i = s.indexOf('.');

    if (i == -1) {
      // "0" and "1" go through the long overload so they get its singular designator; every other
      // integer string below always uses the plural designator.
      if ("0".equals(s)) {
        prompts.add(getPlayable(currency, 0, colloquial, locale));
      } else if ("1".equals(s)) {
        prompts.add(getPlayable(currency, 1, colloquial, locale));
      } else {
        amt = Long.parseLong(s);
        // Tested on the string's last digits so the alternate "1" rule matches the long overload,
        // for example "31" plays 30 then alt_1.
        if (s.endsWith("1") && !s.endsWith("11")) {
          if (amt - 1 > 0) {
            prompts.add(new GeneratedNumber(amt - 1, true, gender));
          }
          prompts.add(alt_1);
        }
        else {
          // The digit string itself is passed, so GeneratedNumber works from the text rather than
          // from the parsed value.
          prompts.add(new GeneratedNumber(s, true, gender));
        }
        if (((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) && (amt % 1000000 == 0))
          prompts.add(Constants.OF_CURRENCY);
        prompts.add(getDesignatorPlayable(currency, true, true, colloquial, locale));
      }
    } else {
      String dollars = s.substring(0, i);
      String cents = s.substring(i + 1);

      // The fraction is cut or padded to two digits without rounding: "5" becomes "50" and "567"
      // becomes "56".
      if (cents.length() == 1) {
        cents += "0";
      } else if (cents.length() > 2) {
        cents = cents.substring(0, 2);
      }

      // Tracks whether anything has been spoken. This decides whether AND comes before the
      // fraction and whether a lone zero is still needed.
      boolean started = false;

      // An empty or "0" whole part is skipped in colloquial speech. Otherwise it is spoken as zero
      // units.
      if (dollars.length() > 0 && !"0".equals(dollars)) {
        started = true;
        amt = Long.parseLong(dollars);
        if (dollars.endsWith("1") && !dollars.endsWith("11")) {
          if (amt - 1 > 0) {
            prompts.add(new GeneratedNumber(amt - 1, true, gender));
          }
          prompts.add(alt_1);
        }
        else {
          prompts.add(new GeneratedNumber(dollars, true, gender));
        }
        if (((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) && (amt % 1000000 == 0))
          prompts.add(Constants.OF_CURRENCY);
        // The singular designator is used only when the whole part is exactly "1".
        prompts.add(getDesignatorPlayable(currency, true, !"1".equals(dollars), colloquial, locale));

      } else if (!colloquial) {
        started = true;
        prompts.add(getPlayable(currency, 0, colloquial, locale));
      }

      if ("00".equals(cents)) {
        // Covers ".00" in colloquial mode, where nothing was spoken yet, so the amount still plays
        // as zero.
        if (!started) prompts.add(getPlayable(currency, 0, colloquial, locale));
      } else {
        ConcatenatedPrompt subprompts = new ConcatenatedPrompt();

        if (started) subprompts.add(AND);

        subprompts.add(new GeneratedNumber(cents, true, gender));
        // For "3.05" this yields 3, the main designator, AND, then 05 with the plural fractional
        // designator. Only "01" takes the singular fractional designator.
        subprompts.add(getDesignatorPlayable(currency, false, !"01".equals(cents), colloquial, locale));
        prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
      }
    }
    return prompts;
  }

  /**
   * Returns the generic number of a currency as a Playable.
   */
  protected Playable getPlayable(Currency currency,
                                 long dollars,
                                 int cents,
                                 boolean colloquial,
                                 Locale locale)
      throws InvalidPromptArgumentException {
    if ((dollars == 0) && (cents == 0)) {
      return getPlayable(currency, 0, colloquial, locale);
    }

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    String lang = locale.getLanguage();

    // A negative sign on either part makes the whole amount negative. For example, (-2, 50) plays
    // negative, 2 units and 50 fractional units.
    if (dollars < 0 || cents < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      dollars = Math.abs(dollars);
      cents = Math.abs(cents);
    }

    // True only when a whole part or an explicit zero was spoken and a fraction follows.
    boolean and = false;

    if (dollars > 0) {
      if (dollars % 10 == 1 && dollars % 100 != 11) {
        if (dollars - 1 > 0) {
          prompts.add(new GeneratedNumber(dollars - 1, true, gender));
        }
        prompts.add(alt_1);
      }
      else {
        prompts.add(new GeneratedNumber(dollars, true, gender));
      }
      if (((lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) && (dollars % 1000000 == 0))
        prompts.add(Constants.OF_CURRENCY);
      prompts.add(getDesignatorPlayable(currency, true, (dollars != 1), colloquial, locale));
      and = cents > 0;
    } else if (!colloquial) {
      prompts.add(getPlayable(currency, 0, colloquial, locale));
      and = cents > 0;
    }

    // The cents value is spoken as given. It is not split into whole units here.
    if (cents > 0) {
      ConcatenatedPrompt subprompts = new ConcatenatedPrompt();

      if (and) subprompts.add(AND);

      subprompts.add(new GeneratedNumber(cents, true, gender));
      subprompts.add(getDesignatorPlayable(currency, false, cents != 1, colloquial, locale));
      prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
    }

    return prompts;
  }

}
