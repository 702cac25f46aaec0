/*
 * Builds a spoken currency amount as a chain of system prompts, choosing the file for each number
 * and designator from the currency code and the amount. The string overload of getPlayable expands
 * the text and splits it into whole and fractional parts. It then calls the whole-and-fraction
 * overload, which adds an optional negative prompt, the whole number with its designator, and a
 * joined fraction group. Only the amounts 1 and 2 get currency-specific number recordings; other
 * amounts use GeneratedNumber with this instance's gender.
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

/**
A class to assemble currency prompts, choosing number and designator forms
by amount and currency gender.
*/
public class CSCurrencyGenerator
	extends DefaultCurrencyGenerator
{
	/**
	 * Shared by all instances and set once in the static block; it is the joining prompt placed
	 * before every fractional part.
	 */
	private static Playable AND = null;

	static {
		AND = Constants.AND_CURRENCY;
	}

	/**
	 * Passed to GeneratedNumber for amounts other than 1 and 2; the public constructor leaves it
	 * at 0.
	 */
	private int gender = 0;

	/**
	* Constructor that takes a specific gender.
	* Allows male and female currency generators to be created.
	*/

	protected CSCurrencyGenerator(int gender)
	{
		this.gender = gender;
	}

	/**
	* Constructor
	*/
	public CSCurrencyGenerator()
	{
	}

	/**
	 * Main names get "s" when plural and then "_nc" when not colloquial; fractional names get
	 * "_fract" and then "s" when plural, e.g. code "GBP", main, plural, not colloquial gives
	 * "GBPs_nc".
	 */
	private static String getPromptName(Currency currency,
										boolean main,
										boolean plural,
										boolean colloquial,
										java.util.Locale locale)
	{
		String name = currency.getCurrency();
		if (main) {
			name += plural ? "s" : "";

			if (!colloquial) {
				name += "_nc";
			}
		}
		else {
			name += "_fract";
			if (plural) {
				name += "s";
			}
		}

		return name;
	}

	/**
	 * Same naming as the boolean overload, with plural meaning amt > 1, so 0 and 1 take no "s",
	 * plus a trailing "2" suffix after everything else, e.g. main 23 non-colloquial gives
	 * "GBPs_nc2" and fractional 3 gives "GBP_fracts2".
	 */
	private static String getPromptName(Currency currency,
										boolean main,
										long amt,
										boolean colloquial,
										java.util.Locale locale)
	{
		String name = currency.getCurrency();
		if (main)
		{
			name += (( amt > 1) ? "s" : "");

			if (!colloquial) {
				name += "_nc";
			}
		}
		else
		{
			name += "_fract";
			if (amt > 1) {
				name += "s";
			}
		}

		// Amounts whose last digit is 2, 3 or 4 take the "2" suffix, but not 12, 13 or 14 (nor 112,
		// 213...), whose last two digits are checked.
		int mod = (int)(amt % 10);
        if (((mod == 2) || (mod == 3) || (mod == 4)) && (amt % 100) / 10 != 1)
		{
             	name += "2";
	    }

		return name;
	}

	protected Playable getDesignatorPlayable(Currency currency,
											 boolean main,
											 boolean plural,
											 boolean colloquial,
											 java.util.Locale locale)
	{
		String name = getPromptName(currency, main, plural, colloquial, locale);
		// The file sits under gen/currency with the platform separator, and the same name is
		// passed again as the second argument.
		return new SystemPrompt("gen"+File.separator+"currency"+File.separator+name, name);
	}

	protected Playable getDesignatorPlayable(Currency currency,
											 boolean main,
											 long amt,
											 boolean colloquial,
											 java.util.Locale locale)
	{
		String name = getPromptName(currency, main, amt, colloquial, locale);
		return new SystemPrompt("gen"+File.separator+"currency"+File.separator+name, name);
	}

	/**
	* Returns the number form a currency takes: 1 (the default), 2 or 0.
	*/
	protected int getCurrencyGender(Currency currency, boolean main)
	{
		// Any code not listed keeps 1, and the lists differ by part, e.g. EUR gives 0 for the main
		// unit but 1 for the fraction, and RUR gives 2 only for the fraction.
		int gen = 1;

		String curr = currency.getCurrency();

		if (main) {
			if (curr.equals("GBP") ||
				curr.equals("INR") ||
				curr.equals("NOK") ||
				curr.equals("SEK") ||
				curr.equals("DEM"))
			{
				gen = 2;
			}
			else if (curr.equals("EUR") ||
			         curr.equals("MXP") ||
			         curr.equals("COP") ||
			         curr.equals("ARS") ||
			         curr.equals("BOB") ||
			         curr.equals("CLP") ||
			         curr.equals("UYU"))
			{
				gen = 0;
			}
		}
		else {
			if (curr.equals("GBP") ||
				curr.equals("RUR"))
			{
				gen = 2;
			}
			else if (curr.equals("MXP") ||
			         curr.equals("COP") ||
			         curr.equals("ARS") ||
			         curr.equals("BOB") ||
			         curr.equals("CLP") ||
			         curr.equals("UYU") ||
			         curr.equals("BRL") ||
				     curr.equals("PEN") ||
				     curr.equals("PYG")
				)
			{
				gen = 0;
			}
		}

		return gen;
	}

	protected Playable getNumberPromptForCurrency(Currency currency,
										  boolean main,
										  long amt)
	{
		// Zero, negatives and anything above 2 all go to GeneratedNumber, so only 1 and 2 reach
		// the currency-specific files below.
		if (amt > 2 || amt < 1) {
			return new GeneratedNumber(amt, true, gender);
		}

		String curr = currency.getCurrency();
		String name = String.valueOf(amt)+curr;

		Playable promp = null;

		// Form 1 picks "<amt>_d1", 2 picks "<amt>" and 0 picks "<amt>gen", e.g. one EUR main unit
		// uses gen/number/1gen; getCurrencyGender returns only these three values.
		int fmt = getCurrencyGender(currency, main);
		if (fmt == 1) {
			promp = new SystemPrompt("gen"+File.separator+"number"+File.separator+amt+"_d1", name);
		}
		else if (fmt == 2) {
			promp = new SystemPrompt("gen"+File.separator+"number"+File.separator+amt, name);
		}
		else if (fmt == 0) {
			promp = new SystemPrompt("gen"+File.separator+"number"+File.separator+amt+"gen", name);
		}

		return promp;
	}

	protected Playable getPlayable(Currency currency,
								   long amt,
								   boolean colloquial,
								   java.util.Locale locale)
	{
		ConcatenatedPrompt promp = new ConcatenatedPrompt();

		// The sign becomes a separate prompt so the number and designator are chosen from the
		// magnitude.
		if (amt < 0) {
			promp.add(Constants.NEGATIVE_CURRENCY);
			amt = Math.abs(amt);
		}

		promp.add(getNumberPromptForCurrency(currency, true, amt));
		promp.add(getDesignatorPlayable(currency, true, amt, colloquial, locale));

		return promp;
	}

	/**
	Code that prepares a currency amount.
	* @param currency Currency
	* @param str String
	* @param colloquial boolean
	* @param locale java.util.Locale
	* @throws InvalidPromptArgumentException
	* @return Playable
	*/
	protected Playable getPlayable(Currency currency,
					               String str,
								   boolean colloquial,
								   java.util.Locale locale)
		throws InvalidPromptArgumentException
	{
		String samount = null;
		try {
			// A NumberFormatException from the expansion is rethrown as
			// PromptArgumentFormatException with the original input in the message.
			samount = NumberFormat.expand(str);
		}
		catch (NumberFormatException e) {
			throw new PromptArgumentFormatException("invalid amount: " + str, e);
		}


		ConcatenatedPrompt promp = new ConcatenatedPrompt();

		// The sign is stripped here so both parts below parse as magnitudes, and the negative
		// prompt is added once in front of the whole result.
		if (samount.charAt(0) == '-') {
			promp.add(Constants.NEGATIVE_CURRENCY);
			samount = samount.substring(1);
		}

		int index = samount.indexOf('.');
		if (index == -1) {
			long amt = Long.parseLong(samount);
			// A whole amount goes through the whole-and-fraction overload with a fraction of 0, so
			// a zero amount ends in the whole-amount overload.
			promp.add(getPlayable(currency, amt, 0, colloquial, locale));
		}
		else {
			String dollars = samount.substring(0, index);
			String cents = samount.substring(index+1);
			// Cents are fixed at two digits: "1.5" passes 50 cents, and "1.567" is cut to 56.
			if (cents.length() == 1)
				cents += "0";
			else if (cents.length() > 2)
				cents = cents.substring(0,2);
			promp.add(getPlayable(currency,
								  Long.parseLong(dollars),
								  Integer.parseInt(cents),
								  colloquial, locale));
		}

		return promp;
	}

	/**
	Code that prepares a currency amount from its main and fractional parts.
	*/
	protected Playable getPlayable(Currency currency,
								   long dollars, int cents,
								   boolean colloquial,
								   java.util.Locale locale)
		throws InvalidPromptArgumentException
	{
		// A zero amount is always spoken as the number zero plus designator, even when colloquial,
		// because the whole-amount overload has no colloquial skip.
		if (dollars == 0 && cents == 0) {
			return getPlayable(currency, 0, colloquial, locale);
		}

		ConcatenatedPrompt promp = new ConcatenatedPrompt();

		// One negative prompt covers both parts; both are then made positive so the naming and
		// number rules see magnitudes.
		if (dollars < 0 || cents < 0) {
			promp.add(Constants.NEGATIVE_CURRENCY);
			dollars = Math.abs(dollars);
			cents = Math.abs(cents);
		}

		// Don't add the main unit if there is 0 number of them and the
		// colloquial form is used
		//
		if (dollars > 0) {
			promp.add(getNumberPromptForCurrency(currency, true, dollars));
			promp.add(getDesignatorPlayable(currency, true, dollars, colloquial, locale));
		}
		else if (!colloquial) {
			// A zero whole part is spoken as the number zero followed by its designator.
			promp.add(getNumberPromptForCurrency(currency, true, 0));
			// Only reached when colloquial is false, so with dollars at 0 the designator is the
			// singular non-colloquial name, e.g. "GBP_nc".
			promp.add(getDesignatorPlayable(currency, true, dollars, colloquial, locale));
		}

		if (cents > 0) {
			// Example 1.23 GBP, colloquial: gen/number/1 and "GBP" first, then AND,
			// GeneratedNumber(23) and "GBP_fracts2", with this group wrapped in one
			// SubstitutePrompt paired with EmptyPrompt.
			ConcatenatedPrompt tpp = new ConcatenatedPrompt();
			tpp.add(AND);
			tpp.add(getNumberPromptForCurrency(currency, false, cents));
			tpp.add(getDesignatorPlayable(currency, false, cents, colloquial, locale));
			promp.add(new SubstitutePrompt(tpp, EmptyPrompt.prompt));
		}

		return promp;
	}
}
