/*
 * Builds spoken currency prompts from a long amount, a decimal string, or whole and fractional
 * parts. It joins a negative marker, generated numbers, AND between the parts, and recorded
 * designators whose paths use the platform separator. The string and split overloads reuse the
 * single-amount overload for zero and, in the string overload, for a single whole unit. Every
 * number is generated with the gender field, which is 1 by default.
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

public class RUCurrencyGenerator extends DefaultCurrencyGenerator {

  private int gender = 1;
  /**
   * Prompt placed between the whole and fractional parts when both are spoken.
   */
  private static Playable AND = Constants.AND_CURRENCY;

  protected RUCurrencyGenerator(int gender) {
    this.gender = gender;
  }

  public RUCurrencyGenerator() {
  }

  /**
   * For SEK: singular colloquial main unit "SEK", singular non-colloquial "SEK_nc", plural
   * fractional "SEK_fracts".
   */
  static String getPromptName(Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale) {
	  String symbol = currency.getCurrency();
    if (main) {
      symbol = symbol + (plural ? "s" : "");
      if (!colloquial) {
        symbol += "_nc";
      }
    } else {
      symbol += "_fract";
      if (plural) {
        symbol += "s";
      }
    }
    return symbol;
  }

  protected Playable getDesignatorPlayable(Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale) {
	  String name = getPromptName(currency, main, plural, colloquial, locale);
	  // The name is placed under gen/currency with the platform separator and is also the second
	  // SystemPrompt argument.
	  return new SystemPrompt("gen" + File.separator + "currency" + File.separator + name, name);
  }

  protected Playable getPlayable(Currency currency, long amount, boolean colloquial, Locale locale) {
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    // Sign first, then magnitude.
    if (amount < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      amount = Math.abs(amount);
    }

    if (amount == 0) {
      prompts.add(new GeneratedNumber((long)0, true, gender));
    } else {
      prompts.add(new GeneratedNumber(amount, true, gender));
    }

    if (amount != 0) {
      if (0 == (amount % 1000000)) {
      }
    }
    
    // Plural only above one, so zero and one take the singular designator.
    prompts.add(getDesignatorPlayable(currency, true, amount > 1, colloquial, locale));

    return prompts;
  }

  protected Playable getPlayable(Currency currency, String samount, boolean colloquial, Locale locale) throws InvalidPromptArgumentException {

      String s;

    try {
      // expand's NumberFormatException is rethrown as PromptArgumentFormatException carrying the
      // original text.
      s = NumberFormat.expand(samount);
    } catch (NumberFormatException e) {
      throw new PromptArgumentFormatException("invalid amount: " + samount, e);
    }

    // At this point, s contains a String that represents a floating point
    // number without exponent. Its format is not guaranteed to be neat.

    // handle negative numbers
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    if (s.charAt(0) == '-') {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      s = s.substring(1); // assume substring() doesn't fail for 1-char string
    }

    int i = s.indexOf('.');
    if (i == -1) { // no dot, just dollars

      // "0" and "1" go through the long overload; other strings are spoken as given and parsed
      // only to choose plural, so "2" gets the plural designator.
      if (s.equals("0")) {
        prompts.add(getPlayable(currency, 0, colloquial, locale));
      } else if (s.equals("1")) { // single dollar
        prompts.add(getPlayable(currency, 1, colloquial, locale));
      } else { // plural
        prompts.add(new GeneratedNumber(s, true, gender));

        // parseLong throws NumberFormatException for non-integer or out-of-range text; it is not
        // caught here.
        long amt = Long.parseLong(s);

        prompts.add(getDesignatorPlayable(currency, true, amt > 1, colloquial, locale));

      }
    } else {
      String dollars = s.substring(0, i);
      String cents = s.substring(i + 1);

      // Cents become two digits by truncation: "3.5" gives "50" and "3.999" gives "99".
      if (cents.length() == 1) {
        cents += "0"; // x.0 -> x.00
      } else if (cents.length() > 2) {
        cents = cents.substring(0, 2);
      }

      //start with the dollars part
      boolean started = false;
      // An empty or "0" whole part speaks nothing here; started marks that a whole part was
      // spoken, so the cents part adds AND only after it.
      if ((dollars.length() > 0 && dollars.compareTo("0") != 0)) {
        started = true;
        prompts.add(new GeneratedNumber(dollars, true, gender));

        long amt = Long.parseLong(dollars);

	    if (amt != 0) {
	      if (0 == (amt % 1000000)) {
	      }
	    }

        prompts.add(getDesignatorPlayable(currency, true, dollars.compareTo("1") != 0, colloquial, locale));

      } else if (!colloquial) {
		  started = true;
		  prompts.add(getPlayable(currency, 0, colloquial, locale));
      }

      // now the cents part
      if ("00".equals(cents)) {
          // With "00" cents nothing more is said unless no whole part was spoken, as for
          // colloquial "0.00", which then speaks zero.
          if (!started) prompts.add(getPlayable(currency, 0, colloquial, locale));
      } else {
        ConcatenatedPrompt subprompts = new ConcatenatedPrompt();

        if (started)
            subprompts.add(AND);
        // rejects non-numeric cents
        Long.parseLong(cents);

        subprompts.add(new GeneratedNumber(cents, true, gender));
		
        // Only "01" takes the singular fractional designator; the cents group is wrapped in a
        // SubstitutePrompt with EmptyPrompt.prompt as second argument.
        subprompts.add(getDesignatorPlayable(currency, false, cents.compareTo("01") != 0, colloquial, locale));
        prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));

      }
    }
	
    return prompts;
  }

  protected Playable getPlayable(Currency currency, long dollars, int cents, boolean colloquial, Locale locale) throws InvalidPromptArgumentException {

    // check for zero dollars & cents, no need to go further
    if (dollars == 0 && cents == 0) {
      // An all-zero amount speaks zero through the long overload in either mode.
      return getPlayable(currency, 0, colloquial, locale);
    }

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
	  // A negative value in either part negates the whole amount; both then act as magnitudes, so
	  // (-1, 20) and (1, -20) speak alike.
	  if (dollars < 0 || cents < 0) {
		  prompts.add(Constants.NEGATIVE_CURRENCY);
		  dollars = Math.abs(dollars);
		  cents = Math.abs(cents);
	  }

    boolean and = false;
    if (dollars > 0) {
      prompts.add(new GeneratedNumber(dollars, true, gender));
		
			  if (0 == (dollars % 1000000)) {
			  }

      // Plural for any whole amount other than one; and is set only when cents follow.
      prompts.add(getDesignatorPlayable(currency, true, dollars != 1, colloquial, locale));
      and = cents > 0;
    } else if (!colloquial) {
      prompts.add(getPlayable(currency, 0, colloquial, locale));
      and = cents > 0;
    }

    // Trace (5, 25): "5", plural main designator, AND, "25", plural fractional designator.
    if (cents > 0) {
      ConcatenatedPrompt subprompts = new ConcatenatedPrompt();
      if (and)
          subprompts.add(AND);
      subprompts.add(new GeneratedNumber(cents, true, gender));
      subprompts.add(getDesignatorPlayable(currency, false, cents != 1, colloquial, locale));

      prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
    }

    return prompts;
  }
}
