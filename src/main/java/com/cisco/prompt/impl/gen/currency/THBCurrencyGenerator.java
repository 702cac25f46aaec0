package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;

import java.util.Locale;

/**
 * Currency prompts for Thai Baht.
 * The amount is spoken as Baht with the fractional part in Satang.
 */
public class THBCurrencyGenerator extends CurrencyGenerator {

  /**
   * Returns the generic number of a currency as a Playable
   */
  protected Playable getPlayable(long amount,
                                 boolean colloquial,
                                 Locale locale) {

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    // Sign is spoken first with the minus prompt, then the magnitude.
    if (amount < 0) {
      prompts.add(Constants.MINUS_CURRENCY);

      amount = Math.abs(amount);
    }

    prompts.add(new GeneratedNumber(amount, true, 1));
    prompts.add(colloquial ? Constants.THB : Constants.THB_nc);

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
    try {
      s = NumberFormat.expand(samount);
    } catch (NumberFormatException e) {
      throw new PromptArgumentFormatException("invalid amount: " + samount, e);
    }

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    if (s.charAt(0) == '-') {
      prompts.add(Constants.MINUS_CURRENCY);
      s = s.substring(1);
    }
    int i = s.indexOf('.');

    if (i == -1) {
      // Integer strings skip any zero or one special case and always use the same designator
      // regardless of value.
      prompts.add(new GeneratedNumber(s, true, 1));
      prompts.add(colloquial ? Constants.THB : Constants.THB_nc);
    } else {
      String baht = s.substring(0, i);
      String satang = s.substring(i + 1);

      // Satang are normalised to two digits: "5" becomes "50" and "567" is truncated to "56".
      if (satang.length() == 1) {
        satang += "0";
      } else if (satang.length() > 2) {
        satang = satang.substring(0, 2);
      }

      boolean started = false;
      int type = 1;

      if (baht.length() > 0 && !baht.equals("0")) {
        started = true;
        prompts.add(new GeneratedNumber(baht, true, type));
        prompts.add(colloquial ? Constants.THB : Constants.THB_nc);
      } else if (!colloquial) {
        started = true;
        prompts.add(getPlayable(0, colloquial, locale));
      }

      // With "00" satang and nothing spoken yet, zero baht is played so the result is never empty.
      if (satang.equals("00")) {
        if (!started) prompts.add(getPlayable(0, colloquial, locale));
      } else {
        prompts.add(new GeneratedNumber(satang, true, type));
        prompts.add(Constants.THB_fract);
      }
    }
    return prompts;
  }

  /**
   * Returns the generic number of a currency as a Playable.
   * For Baht the fractional separator does not matter (always in Satang).
   */
  protected Playable getPlayable(long dollars,
                                 int cents,
                                 boolean colloquial,
                                 Locale locale)
      throws InvalidPromptArgumentException {

    if ((dollars == 0) && (cents == 0)) {
      return getPlayable(0, colloquial, locale);
    }

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    if (dollars < 0 || cents < 0) {
      prompts.add(Constants.MINUS_CURRENCY);
      dollars = Math.abs(dollars);
      cents = Math.abs(cents);
    }
    // Folds whole hundreds of satang into baht, for example 2 baht 250 satang plays as 4 baht 50
    // satang; runs after the sign is removed so it only sees non-negative values.
    while (cents >= 100) {
      dollars++;
      cents -= 100;
    }

    if (dollars > 0) {
      prompts.add(new GeneratedNumber(dollars, true, 1));
      prompts.add(colloquial ? Constants.THB : Constants.THB_nc);
    } else if (!colloquial) {
      prompts.add(getPlayable(0, colloquial, locale));
    }

    if (cents > 0) {
      prompts.add(new GeneratedNumber(cents, true, 1));
      /** For Baht the fractional separator does not matter (always in Satang) */
      prompts.add(Constants.THB_fract);
    }
    return prompts;
  }

}
