/*
 * Builds spoken currency prompts whose unit names change with the amount, for a number gender
 * fixed when the generator is built. Each public path turns an amount into a concatenation of
 * parts. These are an optional negative marker, the spoken whole number, a connector when the
 * whole amount is a multiple of one million, and a unit prompt. A fractional part may follow,
 * joined by AND. Unit prompt names come from the currency code plus suffixes chosen by plurality,
 * colloquial style, and the amount's last digit. The string and dollars/cents overloads fall back
 * to the long overload to phrase zero and one.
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

/**
 * A family of generators that produce currency prompts.
 *
 */
public class WithDeclensionGenericCurrencyGenerator extends DefaultCurrencyGenerator {
  /**
   * Connector placed between the whole-unit part and the fractional part, and only when a
   * whole-unit part was actually spoken.
   */
  private static Playable AND = Constants.AND_CURRENCY;
  /**
   * Gender passed to every GeneratedNumber this class creates; it stays 0 unless the protected
   * constructor supplies another value.
   */
  private int gender = 0;
                                                                                                            
  protected WithDeclensionGenericCurrencyGenerator(int gender) {
    super();
    this.gender = gender;
  }

  public WithDeclensionGenericCurrencyGenerator() {
    super();
  }
                                                                               
 /**
  * Names the unit prompt from a plural flag alone, with no digit-based declension; with code
  * "abc", main, plural and non-colloquial give "abcs_nc", and fractional plural gives
  * "abc_fracts".
  */
 private static String getPromptName(Currency currency,
                                     boolean main,
                                     boolean plural,
                                     boolean colloquial,
                                     Locale locale) {
    String symbol = currency.getCurrency();

    if (main)
    {
      symbol = symbol + (plural ? "s" : "");
      if (!colloquial)
      {
        symbol = symbol + "_nc"; 
      }
    }
    else
    {
      symbol = symbol + "_fract"; 
      if (plural)
      {
        symbol = symbol + "s"; 
      }
    }

    return symbol; 
  }
  
  /**
   * Like the plural-flag variant, but plurality means amount > 1. A last digit of 2, 3 or 4
   * appends "2". With code "abc", colloquial main: 23 gives "abcs2", 5 gives "abcs", 1 gives
   * "abc"; fractional 3 gives "abc_fracts2".
   */
  private static String getPromptName(Currency currency,
                                      boolean main,
                                      long amount,
                                      boolean colloquial,
                                      Locale locale) {
    String symbol = currency.getCurrency();
    if (main)
    {
      symbol = symbol + (amount > 1 ? "s" : ""); 
      if (!colloquial)
      {
        symbol = symbol + "_nc";
      }
    }
    else
    {
      symbol = symbol + "_fract";
      if (amount > 1)
      {
        symbol = symbol + "s";
      }
    }

    // Amounts ending in 2, 3 or 4 use a separate declined prompt
    int last_amount_digit = (int) amount % 10;
    if(last_amount_digit == 2 || last_amount_digit == 3 || last_amount_digit == 4) {
      symbol = symbol + "2"; 
    }

    return symbol; 
  }

  protected Playable getDesignatorPlayable(Currency currency,
                                           boolean main,
                                           boolean plural,
                                           boolean colloquial,
                                           Locale locale)
  {
    String name = getPromptName(currency, main, plural, colloquial, locale);
    // Prompt path is gen/currency/<name> built with the platform separator; the bare name is
    // passed as the second argument.
    return new SystemPrompt("gen" + File.separator + "currency" +
                            File.separator + "" + name,
                            name);
  }

  protected Playable getDesignatorPlayable(Currency currency,
                                           boolean main,
                                           long amount,
                                           boolean colloquial,
                                           Locale locale)
  {
    String name = getPromptName(currency, main, amount, colloquial, locale);
    return new SystemPrompt("gen" + File.separator + "currency" +
                            File.separator + "" + name,
                            name);
  }

  protected Playable getPlayable(Currency currency, long amount,
                                 boolean colloquial, Locale locale) {
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    // The sign is spoken once here and the rest works on the absolute value, so unit selection
    // never sees a negative amount.
    if (amount < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      amount = Math.abs(amount);
    }
    prompts.add(new GeneratedNumber(amount, true, gender));
    // Zero also satisfies this test, so an amount of 0 gets OF_CURRENCY before its unit, just as
    // 2000000 does.
    if(amount % 1000000 == 0) {
      prompts.add(Constants.OF_CURRENCY);
    }
    prompts.add(getDesignatorPlayable(currency, true, amount, colloquial, locale));
    return prompts;
  }

  protected Playable getPlayable(Currency currency, String samount,
                                 boolean colloquial, Locale locale)
      throws InvalidPromptArgumentException {
    String s;
    try {
      // Only a NumberFormatException from expansion is reported, rewrapped as a
      // PromptArgumentFormatException that keeps the original amount text.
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
      // "0" and "1" go through the long overload so their phrasing matches the numeric path; any
      // other integer string is spoken from its digits and parsed only to pick the unit.
      if (s.equals("0"))
        prompts.add(getPlayable(currency, 0, colloquial, locale));
      else if (s.equals("1"))
        prompts.add(getPlayable(currency, 1, colloquial, locale));
      else {
        prompts.add(new GeneratedNumber(s, true, gender));
        long amt = Long.parseLong(s);
        if (amt % 1000000L == 0L)
          prompts.add(Constants.OF_CURRENCY);
        prompts.add(getDesignatorPlayable(currency, true, amt,
                                          colloquial, locale));
      }
    } else {
      String dollars = s.substring(0, i);
      String cents = s.substring(i + 1);
      // Cents are forced to two digits: "5" becomes "50" and "567" becomes "56" (truncated, not
      // rounded).
      if (cents.length() == 1)
        cents = cents.concat("0");
      else if (cents.length() > 2)
        cents = cents.substring(0, 2);

      // Records whether anything was said before the cents, which decides both the AND connector
      // and whether a zero phrase is still needed.
      boolean started = false;
      // An empty or "0" whole part is skipped in colloquial style; non-colloquial style says the
      // zero phrase instead, so "0.05" gets zero, AND, five, and the fractional unit.
      if (dollars.length() > 0 && !dollars.equals("0")) {
        started = true;
        prompts.add(new GeneratedNumber(dollars, true, gender));
        long amt = Long.parseLong(dollars);
        if (amt % 1000000L == 0L)
          prompts.add(Constants.OF_CURRENCY);
        prompts.add(getDesignatorPlayable(currency, true, amt, colloquial, locale));
      } else if (!colloquial) {
        started = true;
        prompts.add(getPlayable(currency, 0, colloquial, locale));
      }
      // With zero cents, the zero phrase is added only if nothing was spoken yet; so colloquial
      // "0.00" still yields the zero phrase.
      if (cents.equals("00")) {
        if (!started)
          prompts.add(getPlayable(currency, 0, colloquial, locale));
      } else {
        ConcatenatedPrompt subprompts = new ConcatenatedPrompt();
        if (started)
          subprompts.add(AND);
        subprompts.add(new GeneratedNumber(cents, true, gender));
        // The unit uses the parsed cents, so "05" declines as 5 and gives the plural fractional
        // name without the "2" suffix.
        subprompts.add(getDesignatorPlayable(currency, false, Long.parseLong(cents) ,
                                             colloquial, locale));
        prompts.add(new SubstitutePrompt(subprompts,
                                         EmptyPrompt.prompt));
      }
    }
    return prompts;
  }
  
  protected Playable getPlayable(Currency currency, long dollars, int cents,
                                 boolean colloquial, Locale locale)
      throws InvalidPromptArgumentException {
    // An all-zero amount reuses the long overload, so zero is phrased identically on every path.
    if (dollars == 0 && cents == 0)
      return getPlayable(currency, 0, colloquial, locale);

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    // A negative sign on either part makes the whole amount negative; both parts are then spoken
    // as absolute values.
    if (dollars < 0 || cents < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      dollars = Math.abs(dollars);
      cents = Math.abs(cents);
    }

    boolean and = false;
    if (dollars > 0) {
      prompts.add(new GeneratedNumber(dollars, true, gender));
      if(dollars % 1000000 == 0) {
        prompts.add(Constants.OF_CURRENCY);
      }
      prompts.add(getDesignatorPlayable(currency, true, dollars, colloquial, locale));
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
      subprompts.add(getDesignatorPlayable(currency, false, cents, colloquial, locale));

      prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
    }
    return prompts;
  }
}
