/*
 * Builds spoken currency prompts from an amount given as a long, as a decimal string, or as
 * separate whole and fractional parts. It joins a negative marker, generated numbers, AND between
 * the parts, and recorded designator prompts. The string and split overloads reuse the
 * single-amount overload to speak zero or one whole unit. getDesignatorPlayable turns the names
 * built by getPromptName into SystemPrompts. For Spanish or French locales, whole amounts that are
 * exact multiples of one million get OF_CURRENCY before the designator. Every GeneratedNumber is
 * built with the gender field.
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

public class NLCurrencyGenerator extends DefaultCurrencyGenerator {

  /**
   * Gender handed to each GeneratedNumber; it is 1 unless the protected constructor sets another
   * value.
   */
  private int gender = 1;
  private static final Playable AND = Constants.AND_CURRENCY;

  protected NLCurrencyGenerator(int gender) {
    this.gender = gender;
  }

  public NLCurrencyGenerator() {
  }

  /**
   * Appends suffixes to the currency code. Main units add "s" when plural and "_nc" when not
   * colloquial; fractional units add "_fract", then "s" when plural. For GBP, plural
   * non-colloquial main units give "GBPs_nc" and a single fractional unit gives "GBP_fract".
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
	  // The name is placed under gen\currency with backslash separators and is also passed as the
	  // second SystemPrompt argument.
	  return new SystemPrompt("gen\\currency\\" + name, name);
  }

  protected Playable getPlayable(Currency currency, long amount, boolean colloquial, Locale locale) {
	  ConcatenatedPrompt prompts = new ConcatenatedPrompt();
	  String lang = locale.getLanguage();

    // The sign is spoken first; everything after works on the magnitude.
    if (amount < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      amount = Math.abs(amount);
    }

    if (amount == 0) {
      prompts.add(new GeneratedNumber((long)0, true, gender));
    } else {
      prompts.add(new GeneratedNumber(amount, true, gender));
    }
    // Only Spanish and French insert OF_CURRENCY, and only for exact multiples of one million;
    // 3000000 in "fr" gives number, OF_CURRENCY, plural designator.
    if ( (0 == lang.compareTo("es")) || (0 == lang.compareTo("fr"))) {
      if (0 == (amount % 1000000)) {
          prompts.add(Constants.OF_CURRENCY);
      }
    }

    // Plural is chosen only above one, so 0 and 1 both take the singular designator.
    prompts.add(getDesignatorPlayable(currency, true, amount > 1, colloquial, locale));

    return prompts;
  }

  protected Playable getPlayable(Currency currency, String samount, boolean colloquial, Locale locale) throws InvalidPromptArgumentException {

	String lang = locale.getLanguage();

    String s;
    try {
      // expand rewrites the argument in plain decimal form; its NumberFormatException is rethrown
      // as PromptArgumentFormatException naming the original text.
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

      // "0" and "1" go to the long overload so they get its singular designator; any other integer
      // string is spoken as given with the plural designator.
      if ("0".equals(s)) {
        prompts.add(getPlayable(currency, 0, colloquial, locale));
      } else if ("1".equals(s)) { // single dollar
        prompts.add(getPlayable(currency, 1, colloquial, locale));
      } else { // plural
        prompts.add(new GeneratedNumber(s, true, gender));

        // parseLong throws NumberFormatException for text that is not an integer or does not fit a
        // long, and it is not caught here.
        long amt = Long.parseLong(s);

	    // Same Spanish/French million rule as the long overload.
	    if ( (0 == lang.compareTo("es")) || (0 == lang.compareTo("fr"))) {
	      if (0 == (amt % 1000000)) {
	        prompts.add(Constants.OF_CURRENCY);
	      }
	    }

        prompts.add(getDesignatorPlayable(currency, true, true, colloquial, locale));
      }
    } else {
      String dollars = s.substring(0, i);
      String cents = s.substring(i + 1);

      // Cents become exactly two digits by truncation, not rounding: "12.5" gives "50" and
      // "12.345" gives "34".
      if (cents.length() == 1) {
        cents += "0"; // x.0 -> x.00
      } else if (cents.length() > 2) {
        cents = cents.substring(0, 2);
      }

      // start with the dollars part
      boolean started = false;
      // An empty or "0" whole part speaks nothing here; started records whether a whole-unit part
      // was spoken, which decides whether the cents get AND.
      if ((dollars.length() > 0 && dollars.compareTo("0") != 0)) {
        started = true;
        prompts.add(new GeneratedNumber(dollars, true, gender));

        long amt = Long.parseLong(dollars);

	    // This million check does not test the language, so here it applies in any locale.
	    if (amt != 0) {
	      if (0 == (amt % 1000000)) {
	        prompts.add(Constants.OF_CURRENCY);
	      }
	    }

        prompts.add(getDesignatorPlayable(currency, true, dollars.compareTo("1") != 0, colloquial, locale));

      } else if (!colloquial) {
        started = true;
        prompts.add(getPlayable(currency, 0, colloquial, locale));
      }

      // now the cents part
      if ("00".equals(cents)) {
          // Zero cents add nothing unless no whole part was spoken, as for colloquial "0.00",
          // which then speaks zero once.
          if (!started) prompts.add(getPlayable(currency, 0, colloquial, locale));
      } else {
        // Trace "12.50": "12", plural main designator, AND, "50", plural fractional designator;
        // only "01" takes the singular fractional designator.
        ConcatenatedPrompt subprompts = new ConcatenatedPrompt();

        if (started)
            subprompts.add(AND);

        subprompts.add(new GeneratedNumber(cents, true, gender));
        subprompts.add(getDesignatorPlayable(currency, false, cents.compareTo("01") != 0, colloquial, locale));

        prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
      }
    }

    return prompts;
  }

  protected Playable getPlayable(Currency currency, long dollars, int cents, boolean colloquial, Locale locale) throws InvalidPromptArgumentException {

    // check for zero dollars & cents, no need to go further
    if (dollars == 0 && cents == 0) {
      return getPlayable(currency, 0, colloquial, locale);
    }

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    String lang = locale.getLanguage();
    // A negative sign on either part negates the whole amount; both parts are then magnitudes, so
    // (-3, 50) and (3, -50) speak alike.
    if (dollars < 0 || cents < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      dollars = Math.abs(dollars);
      cents = Math.abs(cents);
    }

    boolean and = false;
    if (dollars > 0) {
      prompts.add(new GeneratedNumber(dollars, true, gender));

	  if ( (0 == lang.compareTo("es")) || (0 == lang.compareTo("fr"))) {
	      if (0 == (dollars % 1000000)) {
		      prompts.add(Constants.OF_CURRENCY);
		  }
	  }

      prompts.add(getDesignatorPlayable(currency, true, dollars != 1, colloquial, locale));

      and = cents > 0;
    } else { // dollars <= 0
      // In colloquial mode with no whole units nothing is spoken here and and stays false, so (0,
      // 5) speaks only "5" and the plural fractional designator.
      if (!colloquial) {
        prompts.add(getPlayable(currency, 0, colloquial, locale));
        and = cents > 0;
      }
    }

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
