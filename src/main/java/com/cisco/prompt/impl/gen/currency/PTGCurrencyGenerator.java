/*
 * Builds spoken currency prompts from a long amount, a decimal string, or whole and fractional
 * parts, with no word between the parts and no language-specific insertion. The string overload
 * parses the amount and hands both parts to the split overload. The split overload uses the
 * single-amount overload only for an all-zero amount. Whole-unit numbers take their gender from
 * getCurrencyGender, which returns 2 for GBP, SEK and ESP and the gender field otherwise.
 * Fractional numbers always use the gender field, and designator paths use the platform file
 * separator.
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

public class PTGCurrencyGenerator extends DefaultCurrencyGenerator {

  /**
   * Default gender 0 applies to fractional numbers and to whole numbers of any currency that
   * getCurrencyGender does not single out.
   */
  private int gender = 0;

  protected PTGCurrencyGenerator(int gender) {
    this.gender = gender;
  }

  public PTGCurrencyGenerator() {
  }

  /**
   * For GBP this gives "GBPs_nc" for plural non-colloquial main units and "GBP_fracts" for plural
   * fractional units.
   */
  private static String getPromptName(Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale) {
    String symbol = currency.getCurrency();
    if (main) {
      symbol += plural ? "s" : "";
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

  protected Playable getDesignatorPlayable(
                                            Currency currency, 
                                            boolean main, 
                                            boolean plural, 
                                            boolean colloquial, 
                                            Locale locale) 
  {
    String name = getPromptName(currency, main, plural, colloquial, locale);
    // File.separator makes the path follow the host platform's separator; the name doubles as the
    // second SystemPrompt argument.
    return new SystemPrompt("gen" + File.separator + "currency" + File.separator + name, name);
  }

  protected int getCurrencyGender (
	Currency currency,
    boolean main)
  {
    String symbol = currency.getCurrency();

    // Exact, case-sensitive comparison of the code string.
    if (symbol.equals("GBP") ||
	  symbol.equals("SEK") ||
	  symbol.equals("ESP"))
	{
	  return 2;
	}

	return gender;
  }

  protected Playable getNumberPromptForCurrency (
    Currency currency,
    boolean main,
    long quantity)
  {		
    int currencyGender = getCurrencyGender (currency, main);

    return new GeneratedNumber (quantity, true, currencyGender);
  }

  protected Playable getPlayable(Currency currency, long amount, boolean colloquial, Locale locale) {
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    if (amount < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      amount = Math.abs(amount);
    }

    prompts.add (getNumberPromptForCurrency (currency, true, amount));
    // Plural only above one, so zero and one take the singular designator.
    prompts.add (getDesignatorPlayable (currency, true, amount > 1, colloquial, locale));

    return prompts;
  }

  protected Playable getPlayable(Currency currency, String samount, boolean colloquial, Locale locale) throws InvalidPromptArgumentException {
    String s;

    try {
      s = NumberFormat.expand(samount);
    } catch (NumberFormatException e) {
      throw new PromptArgumentFormatException("invalid amount: " + samount, e);
    }

    // At this point, s contains a String that represents a floating point
    // number without exponent. Its format is not guaranteed to be neat.

    // handle negative numbers
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    // The negative marker is added once here; the parts passed on below are parsed after the sign
    // is removed.
    if (s.charAt(0) == '-') {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      s = s.substring(1); // assume substring() doesn't fail for 1-char string
    }

    int i = s.indexOf('.');
    // Both branches delegate to the dollars/cents overload; cents are read as two digits: ".5"
    // becomes 50, and digits beyond two are dropped.
    if (i == -1) { // no dot, just dollars
      // Non-integer text or values beyond the long range throw NumberFormatException here, which
      // is not turned into PromptArgumentFormatException.
      long amt = Long.parseLong(s);
      prompts.add(getPlayable(currency, amt, 0, colloquial, locale));
    } else {
      String dollars = s.substring(0, i);
      // Padding then cutting always yields two digits: "7" becomes "70", "" becomes "00", "456"
      // becomes "45".
      String cents = (s.substring(i + 1) + "00").substring(0, 2);

      // An empty dollars part such as ".5" makes parseLong throw
      // NumberFormatException.
      prompts.add(getPlayable(currency, Long.parseLong(dollars), Integer.parseInt(cents), colloquial, locale));
    }
    return prompts;
  }


  protected Playable getPlayable(Currency currency, long dollars, int cents, boolean colloquial, Locale locale) throws InvalidPromptArgumentException {

    // check for zero dollars & cents, no need to go further
    if (dollars == 0 && cents == 0) {
      return getPlayable(currency, 0, colloquial, locale);
    }

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    // A negative value in either part negates the whole amount; both are then used as magnitudes.
    if (dollars < 0 || cents < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      dollars = Math.abs(dollars);
      cents = Math.abs(cents);
    }

    boolean and = false;
    if (dollars > 0) {
      prompts.add (getNumberPromptForCurrency (currency, true, dollars));
      prompts.add(getDesignatorPlayable(currency, true, dollars != 1, colloquial, locale));

    }  else if (!colloquial) {
	      prompts.add(getNumberPromptForCurrency (currency, true, 0));
	      prompts.add(getDesignatorPlayable(currency, true, dollars != 1, colloquial, locale));

    }

    // Example (2, 1) in GBP: "2" with gender 2 and the plural main designator, then "1" with the
    // field gender and "GBP_fract". Only one cent is singular.
    if (cents > 0) {
      ConcatenatedPrompt subprompts = new ConcatenatedPrompt();
      subprompts.add(new GeneratedNumber(cents, true, gender));
      subprompts.add(getDesignatorPlayable(currency, false, cents != 1, colloquial, locale));

      prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
    }

    return prompts;
  }

}
