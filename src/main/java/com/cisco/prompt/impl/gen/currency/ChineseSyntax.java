/*
 * Builds a spoken currency amount as a fixed sequence: an optional negative prompt, the whole
 * number, DOLLARS, then either DOUBLE_ZERO or the tens and units digits of the fraction, each
 * followed by DIMES or CENTS. The number 2 is always spoken with ALT_2 instead of a generated
 * number. Each overload ends with CNY, or an empty prompt when colloquial, and the string and
 * whole-and-fraction overloads fall back to the whole-amount overload when both parts are zero.
 * Each overload prints trace lines to standard output.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

import java.util.Locale;

public class ChineseSyntax extends CurrencyGenerator {

    /**
    *Code that prepares a currency amount.
    *@return a composition of an amount and a designtator.
    */
    protected Playable getPlayable(long amount, boolean colloquial, Locale locale)
    {

        ConcatenatedPrompt promp = new ConcatenatedPrompt();

		System.out.println("***** In Chinese getPlayable: amount(long)= " + amount
						 + " colloquial= " + colloquial + " locale= " + locale);
        if(amount<0){
            promp.add(Constants.NEGATIVE_CURRENCY);
            amount=Math.abs(amount);
        }

        // An amount of exactly 2 uses the alternate form of two
				if(amount == 2)
					promp.add(Constants.ALT_2);
				else
					promp.add(new GeneratedNumber(amount, true));
		// A whole amount always ends with DOUBLE_ZERO, e.g. 5 gives GeneratedNumber(5), DOLLARS,
		// DOUBLE_ZERO, CNY.
		promp.add(Constants.DOLLARS);
		promp.add(Constants.DOUBLE_ZERO);
		promp.add( (colloquial) ? (Playable)EmptyPrompt.prompt :  Constants.CNY);

		return promp;
	}

    /**
    *Code that prepares a currency amount.
    *@return a composition of an amount and a designtator.
    */
	protected Playable getPlayable( String str, boolean colloquial, Locale locale)
		throws InvalidPromptArgumentException
	{
		System.out.println("***** In Chinese getPlayable: samount(String)= " + str
						 + " colloquial= " + colloquial + " locale= " + locale);
		String samount = null;
		try {
			// A NumberFormatException from the expansion is rethrown as
			// InvalidPromptArgumentException carrying the original input.
			samount = NumberFormat.expand(str);
		}
		catch (NumberFormatException e) {
			throw new InvalidPromptArgumentException("invalid amount: " + str, e);
		}

		ConcatenatedPrompt promp = new ConcatenatedPrompt();

		if (samount.charAt(0) == '-') {
			promp.add(Constants.NEGATIVE_CURRENCY);
			samount = samount.substring(1);
		}

		int index = samount.indexOf('.');
		if (index == -1) {

			// Only the exact text "2" takes ALT_2; any other text is handed to GeneratedNumber as
			// a string.
			if(samount.equals("2")){
					promp.add(Constants.ALT_2);
			}
				else{
					promp.add(new GeneratedNumber(samount, true));
				}
			promp.add(Constants.DOLLARS);
			promp.add(Constants.DOUBLE_ZERO);

		}
		else {
			String dollars = samount.substring(0, index);
			String cents = samount.substring(index+1);
			if (cents.length() == 1)
				cents += "0";
			else if (cents.length() > 2)
				cents = cents.substring(0,2);

			boolean haveDollars = false;

			System.out.println("***** wholePart= " + dollars
							 + " fractPart= " + cents );

			// Don't speak a zero whole part if the colloquial form is used
			//
			if (dollars.length()>0 && !dollars.equals("0")) {

				haveDollars=true;
				if(dollars.equals("2"))
					promp.add(Constants.ALT_2);
				else
					promp.add(new GeneratedNumber(dollars, true));



			}
			else if (!colloquial) {

				haveDollars=true;
				// A spoken zero whole part. DOLLARS is added below.
				promp.add(new GeneratedNumber(0, true));

			}


			// DOLLARS is still added when a colloquial zero whole part was skipped but the
			// fraction is non-zero, e.g. "0.05" colloquial gives DOLLARS, 5, CENTS.
			if (haveDollars || !cents.equals("00"))
				promp.add(Constants.DOLLARS);

			// When the fraction is "00" and a whole part was spoken, nothing more is added here,
			// so "1.00" gives 1, DOLLARS, CNY without DOUBLE_ZERO.
			if (cents.equals("00")) {
				if (!haveDollars) {
					System.out.println("***** Both whole part and fract part were 0  ");
					// The early return keeps the final designator from being added twice, since
					// the whole-amount result already ends with its own CNY or empty prompt.
					promp.add(getPlayable(0, colloquial, locale));
					return promp;
				}
			}
			else {

				int cents1 = Integer.parseInt(cents);
				// The two digits are spoken separately, e.g. "35" gives 3 DIMES 5 CENTS, "07"
				// skips the dimes, and "20" gives ALT_2 DIMES with no cents.
				int dimes =  cents1 / 10 ;

				System.out.println("***** numDimes= "+ dimes);

				if (dimes != 0) {
					if(dimes == 2)
						promp.add(Constants.ALT_2);
					else
						promp.add(new GeneratedNumber(dimes, true));
					promp.add(Constants.DIMES);

				}

				int cents2 = Integer.parseInt(cents) % 10;

				System.out.println("***** numCents= "+ cents2);

				if (cents2 != 0) {
					if(cents2 ==2 )
						promp.add(Constants.ALT_2);
					else
					    promp.add(new GeneratedNumber(cents2, true));
					promp.add(Constants.CENTS);
				}

			}
		}
		promp.add( (colloquial) ? (Playable)EmptyPrompt.prompt :  Constants.CNY);
		return promp;



	}

    /**
    *Code that prepares a currency amount.
    *@return a composition of an amount and a designtator.
    */

	protected Playable getPlayable(long dollars, int cents, boolean colloquial, Locale locale)
		throws InvalidPromptArgumentException
	{
		System.out.println("***** In Chinese getPlayable: wholePart= " + dollars
						 +"fractPart= " + cents + " colloquial= " + colloquial + " locale= " + locale);
		// Both parts zero are spoken as the whole amount 0, e.g. 0, DOLLARS, DOUBLE_ZERO, followed
		// by CNY unless colloquial.
		if (dollars == 0 && cents == 0 ) {
			return getPlayable( 0 , colloquial, locale);
		}
		ConcatenatedPrompt promp = new ConcatenatedPrompt();
		if (dollars < 0 || cents < 0) {
			promp.add(Constants.NEGATIVE_CURRENCY);
			dollars = Math.abs(dollars);
			cents = Math.abs(cents);
		}
		// Carry whole units out of a fractional part of 100 or more.
		while(cents>=100){
			// For example, a fraction of 250 adds 2 to the whole part and leaves 50.
			dollars=dollars+1;
			cents=cents-100;
		}
		// Don't speak a zero whole part if the colloquial form is used

		if (dollars > 0){
			if(dollars == 2)
				promp.add(Constants.ALT_2);
			else
				promp.add(new GeneratedNumber(dollars, true));
		}
		else if (!colloquial) {
			promp.add(new GeneratedNumber(0, true));

		}

		// DOLLARS is added even when a colloquial zero whole part was skipped.
		promp.add(Constants.DOLLARS);
		// A zero fraction gives DOUBLE_ZERO; otherwise digits are spoken as in the string
		// overload, e.g. 3 and 2 give 3, DOLLARS, ALT_2, CENTS.
		if(cents > 0){
			int dimes = cents/10;
			System.out.println("***** numDimes= "+ dimes);
			if(dimes!=0){
				if(dimes==2)
					promp.add(Constants.ALT_2);
				else
					 promp.add(new GeneratedNumber(dimes, true));
				promp.add(Constants.DIMES);

			}
			int cents2 = cents%10;
			System.out.println("***** numCents= "+ cents2);
			if(cents2!=0){
				if(cents2==2)
					promp.add(Constants.ALT_2);
				else
					promp.add(new GeneratedNumber(cents2, true));
				promp.add(Constants.CENTS);
			}

		}
		else
			promp.add(Constants.DOUBLE_ZERO);

		promp.add( (colloquial) ? (Playable)EmptyPrompt.prompt :  Constants.CNY);

		return promp;

	}


}
